/*
 * Runs a ForumStatusLoader on the forum's existing status without signing in, and turns its two
 * possible outcomes into one listener call.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

/** Reads a forum's configuration again, in the session it already has. */
public class ForumRefreshTask {

    /** Gets the refreshed status, or null when the forum did not answer. */
    public interface ForumRefreshListener {
        void onRefresh(ForumStatus forumStatus);
    }

    private final ForumStatus forumStatus;
    private final Context context;

    public ForumRefreshTask(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.context = context;
    }

    public void refresh(final ForumRefreshListener listener) {
        // autoLogin is false, so no login call is made, and the status passed in is the object
        // that gets the new configuration.
        new ForumStatusLoader(context, forumStatus).loadForumStatus(false, new ForumLoadCallback() {
            @Override
            public void onForumStatusLoaded(ForumStatus status) {
                listener.onRefresh(status);
            }

            @Override
            public void onForumLoadFailed(String error) {
                // The error text is dropped; the listener only sees null.
                listener.onRefresh(null);
            }
        });
    }
}
