/*
 * Lets shared forum code reach the hosting activity, its forum's state and its progress indicator,
 * and ask it to reload that state; handleActionResult does nothing unless a screen overrides it.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/** A screen that works on one forum and shows progress while it talks to it. */
public interface ForumActivity {

    Activity getActivity();

    ForumStatus getForumStatus();

    void showProgress();

    void hideProgress();

    /** Reads the forum's state again, as after a sign-in. */
    void refreshForum();

    /** The answer to an action started without a callback of its own; screens that start none ignore it. */
    default void handleActionResult(int action, Object result) {
    }
}
