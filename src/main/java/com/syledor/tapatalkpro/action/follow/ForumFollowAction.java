/*
 * Only follows, never unfollows: each call makes a new ForumFollowSyncAction and calls
 * updateFollow(forum, true, null), so the caller hears nothing back.
 */
package com.syledor.tapatalkpro.action.follow;

import android.content.Context;

import com.syledor.tapatalkpro.action.ForumFollowSyncAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/** Follows a forum with the app's web API. */
public class ForumFollowAction {

    private final Context context;

    public ForumFollowAction(Context context) {
        this.context = context;
    }

    public void follow(TapatalkForum forum) {
        new ForumFollowSyncAction(context).updateFollow(forum, true, null);
    }
}
