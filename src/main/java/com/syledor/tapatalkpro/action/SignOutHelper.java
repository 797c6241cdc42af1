/*
 * signOut sends logout_user with no parameters through ForumEngine; its callback clears the login
 * from ForumStatus and TapatalkForum, re-saves a followed forum, then tells the caller.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;

import java.util.ArrayList;

/**
 * Signs out of a forum: tells the forum, forgets the signed-in user and the account kept for the
 * forum, so the forum opens as a guest from then on.
 */
public final class SignOutHelper {

    private SignOutHelper() {}

    public static void signOut(final Context context, final ForumStatus forumStatus, final ActionCallback callback) {
        new ForumEngine(new BaseEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // The clearing runs on any answer, since isSuccess is never checked, so the user
                // is signed out locally even if the forum refused.
                forumStatus.setLoginUser(null);
                TapatalkForum forum = forumStatus.tapatalkForum;
                forum.setUserName(null);
                forum.setDisplayName(null);
                forum.setUserId(null);
                forum.setUserIconUrl(null);
                forum.setUnEncodePassword(null);
                // Only a followed forum goes back to FollowStore, now without its account fields;
                // an unfollowed one is not added.
                if (FollowStore.isFollowing(context, forum.getId())) {
                    FollowStore.addForum(context, forum);
                }
                // callback may be null.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, forumStatus, context).execute("logout_user", new ArrayList<Object>());
    }
}
