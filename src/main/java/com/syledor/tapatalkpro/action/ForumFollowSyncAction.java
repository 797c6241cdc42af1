/*
 * Picks the add or the delete account URL for a forum and sends it, passing the caller's callback
 * on.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ServerUrl;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.AjaxUrlBuilder;

/** Tells the app's web API that the user now follows, or no longer follows, a forum. */
public class ForumFollowSyncAction {

    private final Context context;

    public ForumFollowSyncAction(Context context) {
        this.context = context;
    }

    public void updateFollow(TapatalkForum forum, boolean follow, AjaxCallback callback) {
        // follow true uses accountAddUrl and false uses accountDeleteUrl; the forum goes into the
        // URL either way.
        String url = AjaxUrlBuilder.getAccountUrl(context, follow ? ServerUrl.accountAddUrl : ServerUrl.accountDeleteUrl, forum);
        ActionDispatcher.sendRequest(context, url, callback);
    }
}
