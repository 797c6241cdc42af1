package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.util.ServerUrl;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.AjaxUrlBuilder;

/** Follows and unfollows forum users through the app's web API. */
public class FollowAction {

    public static void follow(Context context, String forumId, String userId, String auid, String userName,
                              int adminAuid, String adminName, AjaxCallback callback) {
        ActionDispatcher.sendRequest(context,
                AjaxUrlBuilder.getFollowUrl(context, ServerUrl.followAddUrl, forumId, userId, userName), callback);
    }

    public static void unfollow(Context context, String forumId, String userId, String auid, AjaxCallback callback) {
        ActionDispatcher.sendRequest(context,
                AjaxUrlBuilder.getFollowUrl(context, ServerUrl.followRemoveUrl, forumId, userId, ""), callback);
    }
}
