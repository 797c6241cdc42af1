/*
 * Fixed page labels, kept in one place so every analytics event uses the same text.
 */
package com.syledor.tracking;

/** The pages analytics events are tagged with. */
public final class TrackLabels {

    private TrackLabels() {}

    public static final String USER_FEED = "Feed";
    public static final String UNREAD = "Unread";
    public static final String DEFAULT = "Forum";
}
