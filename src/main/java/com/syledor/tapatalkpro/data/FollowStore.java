/*
 * Stores followed forums in private SharedPreferences. One key holds the ordered ids joined by
 * commas, and each id is a key of its own holding the serialized forum as Base64 text. Adding and
 * removing change both in one editor commit. Readers go through the id list, so a forum whose
 * stored object fails to load is skipped.
 */
package com.syledor.tapatalkpro.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syledor.tapatalkpro.action.ForumFollowSyncAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.Base64;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The forums the user follows, kept on the device in the order they were followed. Each forum is
 * stored whole under its id, so the account kept with it comes back with it.
 */
public class FollowStore {

    /**
     * Name of the preferences file; ids and forums share it.
     */
    private static final String PREFS = "followed_forums";
    /**
     * Key of the comma-joined id list, for example "12,7,30". It cannot clash with a forum key,
     * which is always numeric.
     */
    private static final String IDS = "ids";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static ArrayList<String> ids(Context context) {
        ArrayList<String> ids = new ArrayList<String>();
        // An empty list is stored as "" and splits to one empty part, which the length check
        // drops, so nothing is followed then.
        for (String id : prefs(context).getString(IDS, "").split(",")) {
            if (id.length() > 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Adds the forum, or stores it again in its place when it is already followed. */
    public static void addForum(Context context, TapatalkForum forum) {
        ArrayList<String> ids = ids(context);
        String id = String.valueOf(forum.getId());
        // An id already present keeps its place in the order; only its stored forum is replaced.
        if (!ids.contains(id)) {
            ids.add(id);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(forum);
            out.close();
            // The forum and the id list are written in one commit, so they cannot be left out of
            // step by this method. If serializing fails, neither is written.
            prefs(context).edit()
                    .putString(id, Base64.encodeToString(bytes.toByteArray(), false))
                    .putString(IDS, TextUtils.join(",", ids))
                    .commit();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public static TapatalkForum getForum(Context context, int id) {
        String stored = prefs(context).getString(String.valueOf(id), null);
        // No forum is stored under an id that was never added or has been removed.
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in =
                    new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored)));
            return (TapatalkForum) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The followed forum with this id, given as text, or null. */
    public static TapatalkForum getForum(Context context, String id) {
        return getForum(context, StringUtil.toInt(id));
    }

    public static ArrayList<TapatalkForum> getFollowedForums(Context context) {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        for (String id : ids(context)) {
            // The ids were written from int forum ids, so parseInt reads them back; forums that
            // fail to load are left out of the result.
            TapatalkForum forum = getForum(context, Integer.parseInt(id));
            if (forum != null) {
                forums.add(forum);
            }
        }
        return forums;
    }

    public static boolean isFollowing(Context context, int forumId) {
        // Checks the id list only, so it can report true for a forum whose stored object no longer
        // loads.
        return ids(context).contains(String.valueOf(forumId));
    }

    public static void removeForum(Context context, TapatalkForum forum) {
        ArrayList<String> ids = ids(context);
        String id = String.valueOf(forum.getId());
        // Removing an id that is absent changes nothing in the list; the forum key is removed
        // either way.
        ids.remove(id);
        prefs(context).edit().remove(id).putString(IDS, TextUtils.join(",", ids)).commit();
    }

    /** Unfollows the forum with this id; sync also tells the app's web API. */
    public void unfollowForum(Context context, int forumId, boolean sync) {
        // Looks the forum up first because removal and sync need the whole object; an id that is
        // not stored does nothing, sync included.
        TapatalkForum forum = getForum(context, forumId);
        if (forum != null) {
            removeForum(context, forum);
            if (sync) {
                new ForumFollowSyncAction(context).updateFollow(forum, false, null);
            }
        }
    }

    public static ArrayList<TapatalkForum> getBlogForums(Context context) {
        ArrayList<TapatalkForum> blogs = new ArrayList<TapatalkForum>();
        for (TapatalkForum forum : getFollowedForums(context)) {
            // Keeps the follow order, taking only forums whose site type is the blog type.
            if (forum.getSiteType() == TapatalkForum.SITE_TYPE_BLOG) {
                blogs.add(forum);
            }
        }
        return blogs;
    }
}
