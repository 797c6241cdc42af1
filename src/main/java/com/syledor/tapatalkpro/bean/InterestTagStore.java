/*
 * Keeps the followed interests as one list, saved through ForumCache under a file named interests
 * in the app's files directory. Every call reads that list afresh, and every change writes the
 * whole list back.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.cache.ForumCache;

import java.io.File;
import java.util.ArrayList;

/** The interests the user follows, kept on the device. */
public final class InterestTagStore {

    private InterestTagStore() {}

    private static String file(Context context) {
        // Makes sure the files directory exists before ForumCache reads or writes the path.
        new File(context.getFilesDir(), "interests").getParentFile().mkdirs();
        return new File(context.getFilesDir(), "interests").getPath();
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<InterestTag> getInterestTags(Context context) {
        Object saved = ForumCache.loadForums(file(context));
        // Anything other than an ArrayList, null included, gives a new empty list, so callers can
        // always add to the result.
        return saved instanceof ArrayList ? (ArrayList<InterestTag>) saved : new ArrayList<InterestTag>();
    }

    /** The followed interest with this tag, or null. */
    public static InterestTag findFollowedTag(Context context, String tag) {
        for (InterestTag followed : getInterestTags(context)) {
            if (followed.getTag().equals(tag)) {
                return followed;
            }
        }
        return null;
    }

    /** Follows the interest on the device, once. */
    public static void add(Context context, InterestTag tag) {
        ArrayList<InterestTag> tags = getInterestTags(context);
        // Duplicates are judged by InterestTag's equals, and a tag already followed causes no
        // write.
        if (!tags.contains(tag)) {
            tags.add(tag);
            ForumCache.saveForums(file(context), tags);
        }
    }

    public static void removeInterestTag(Context context, InterestTag tag) {
        ArrayList<InterestTag> tags = getInterestTags(context);
        // The list is written back even when the tag was not in it.
        tags.remove(tag);
        ForumCache.saveForums(file(context), tags);
    }
}
