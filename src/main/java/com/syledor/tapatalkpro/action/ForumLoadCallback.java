/*
 * ForumStatusLoader calls one of these two methods at the end of each load.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/** Receives a forum's status once its configuration (and the stored sign-in) has loaded. */
public interface ForumLoadCallback {

    void onForumStatusLoaded(ForumStatus forumStatus);

    /**
     * error is the engine's message, or the forum-not-available text when the engine gave none.
     */
    void onForumLoadFailed(String error);
}
