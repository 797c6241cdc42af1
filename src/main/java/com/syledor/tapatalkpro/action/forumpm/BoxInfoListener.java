/*
 * Both ids arrive in one call; check each for null before use.
 */
package com.syledor.tapatalkpro.action.forumpm;

/** Hears the ids of the user's inbox and sent box; either may be null. */
public interface BoxInfoListener {

    void onBoxInfoLoaded(String inboxId, String sentId);
}
