/*
 * ForumLoader calls this once per answer, with an empty list when nothing matched.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/** Receives the forums a lookup found. */
public interface ForumListCallback {

    void onForumsLoaded(ArrayList<TapatalkForum> forums);
}
