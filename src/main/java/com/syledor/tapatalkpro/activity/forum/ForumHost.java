/*
 * Lets hosted parts ask whether the drawer is open and whether to show flags.
 */
package com.syledor.tapatalkpro.activity.forum;

/** An activity that hosts a forum's screens in a drawer layout. */
public interface ForumHost {

    boolean isDrawerOpen();

    /** Whether the hosted parts show their flags in the options menu. */
    boolean shouldShowFlags();
}
