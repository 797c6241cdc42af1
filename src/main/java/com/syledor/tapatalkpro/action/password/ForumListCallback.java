/*
 * Both methods take the same ArrayList of Forum; an update replaces the tree handed over earlier.
 */
package com.syledor.tapatalkpro.action.password;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

/** Receives a forum's subforum tree: once from the forum, and again when it has changed. */
public interface ForumListCallback {

    void onForumListLoaded(ArrayList<Forum> forums);

    void onForumListUpdated(ArrayList<Forum> forums);
}
