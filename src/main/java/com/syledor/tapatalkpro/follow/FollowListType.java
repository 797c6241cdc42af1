/*
 * Holds the int constants that tell the follow list screen which list to show.
 */
package com.syledor.tapatalkpro.follow;

/** What FollowListActivity lists. */
public final class FollowListType {

    /** The users who liked or thanked a post. */
    public static final int LIKES_LIST = 1;

    private FollowListType() {}
}
