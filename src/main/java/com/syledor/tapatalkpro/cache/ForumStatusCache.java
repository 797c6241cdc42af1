/*
 * Hands a forum's status to ForumStackUtil after a sign-in; the Context is not used.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ForumStackUtil;

/** Keeps a forum's status after a sign-in, for the screens that open the forum next. */
public final class ForumStatusCache {

    private ForumStatusCache() {}

    public static void save(Context context, ForumStatus forumStatus) {
        ForumStackUtil.putForumStatus(forumStatus);
    }
}
