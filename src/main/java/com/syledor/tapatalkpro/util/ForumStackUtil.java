/*
 * Keeps ForumStatus objects in a static map keyed by forum id for the life of the process. It also
 * saves each forum's subforum tree to a file named after the forum id in the forum cache
 * directory. loadForums reads that file back, ignoring it when it is not a SubforumCache or has
 * expired, and can search the tree depth-first for one subforum.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.cache.SubforumCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each open forum's state for the screens stacked on it: its status, and its subforum tree as the
 * forum last sent it.
 */
public final class ForumStackUtil {

    /**
     * Lives as long as the process; a second put for the same id replaces the first.
     */
    private static final HashMap<Integer, ForumStatus> statuses = new HashMap<Integer, ForumStatus>();

    private ForumStackUtil() {}

    public static void putForumStatus(ForumStatus forumStatus) {
        statuses.put(forumStatus.getId(), forumStatus);
    }

    public static ForumStatus getForumStatus(Context context, Integer forumId) {
        // Null when no status was put for that id.
        return statuses.get(forumId);
    }

    private static String key(Context context, int forumId) {
        // Example: forum id 7 gives the cache directory followed by subforums_7.
        return ForumCache.getCacheDir(context) + "subforums_" + forumId;
    }

    public static void saveForums(Context context, int forumId, ArrayList<Forum> forums) {
        if (forums != null) {
            // The cache directory is created first in case it does not exist yet; a null list
            // saves nothing and leaves any older file in place.
            new java.io.File(ForumCache.getCacheDir(context)).mkdirs();
            ForumCache.saveForums(key(context, forumId), new SubforumCache(forums));
        }
    }

    /**
     * The saved subforum with the given id, as a list of one, or null when there is none; with no
     * id, the whole saved tree.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Forum> loadForums(Context context, int forumId, String subforumId) {
        Object cache = ForumCache.loadForums(key(context, forumId));
        // An expired cache, or an object of another type, is treated as no cache.
        Object saved = cache instanceof SubforumCache && !((SubforumCache) cache).isExpired()
                ? ((SubforumCache) cache).subforumList : null;
        if (subforumId == null) {
            return saved instanceof ArrayList ? (ArrayList<Forum>) saved : null;
        }
        Forum found = saved instanceof ArrayList ? find((ArrayList<Forum>) saved, subforumId) : null;
        if (found == null) {
            return null;
        }
        ArrayList<Forum> forums = new ArrayList<Forum>();
        forums.add(found);
        return forums;
    }

    private static Forum find(ArrayList<Forum> forums, String id) {
        for (Forum forum : forums) {
            // Pre-order search: a forum is checked before its children and the first match wins;
            // getId and getChildren must not return null.
            if (forum.getId().equals(id)) {
                return forum;
            }
            Forum child = find(forum.getChildren(), id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
