/*
 * Turns a get_forum answer into a tree of Forum objects, checks a tree for a board that takes
 * topics, and makes the topic screen for one subforum.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.adapter.topic.TopicListType;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/** A forum's subforums: the tree get_forum answers, and the screen of one subforum's topics. */
public final class ForumListHelper {

    private ForumListHelper() {}

    /** The screen that lists a subforum's topics. */
    public static Fragment createFragment(Forum forum, boolean addToStack, Activity activity) {
        // Only the forum is used; it goes to a SUBFORUM topic tab with the remaining arguments
        // fixed.
        return com.syledor.tapatalkpro.ics.topic.TopicTabFragment.newInstance(TopicListType.SUBFORUM, forum, 0, null);
    }

    /** Whether the tree holds a board that takes topics, not only subforums. */
    public static boolean hasPostableBoard(ArrayList<Forum> forums) {
        for (Forum forum : forums) {
            // A sub-only board still counts when any board below it takes topics; an empty list
            // gives false.
            if (!forum.isSubOnly() || hasPostableBoard(forum.getChildren())) {
                return true;
            }
        }
        return false;
    }

    /** The subforum tree of a get_forum answer, each subforum under its parent. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Forum> parseForums(Object[] answer) {
        ArrayList<Forum> forums = new ArrayList<Forum>();
        // A null answer, as for a board without a child key, yields an empty list, which ends the
        // recursion.
        for (Object item : answer == null ? new Object[0] : answer) {
            HashMap<String, Object> map = (HashMap<String, Object>) item;
            ResponseMap values = new ResponseMap(map);
            Forum forum = new Forum();
            forum.setId(values.getString("forum_id", ""));
            forum.setName(values.getString("forum_name", ""));
            forum.setDescription(values.getString("description", ""));
            forum.setSubOnly(values.getBoolean("sub_only"));
            // Children are parsed by the same method, so the tree keeps any depth.
            for (Forum child : parseForums((Object[]) map.get("child"))) {
                forum.addChild(child);
            }
            forums.add(forum);
        }
        return forums;
    }
}
