/*
 * Wraps the forum in a ForumStatusLoader and reports through the same ForumLoadCallback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/** Connects to a forum's blog site, whose status comes from the same configuration call. */
public class BlogStatusLoader {

    private final Context context;
    private final TapatalkForum forum;

    public BlogStatusLoader(Context context, TapatalkForum forum) {
        this.context = context;
        this.forum = forum;
    }

    public void load(ForumLoadCallback callback) {
        // false: only the configuration is read, with no automatic sign-in even when an account is
        // kept.
        new ForumStatusLoader(context, forum).loadForumStatus(false, callback);
    }
}
