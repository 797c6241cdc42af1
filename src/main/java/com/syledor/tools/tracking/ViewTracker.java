/*
 * Writes screen views to the Android log under the tag ViewTracker; nothing is sent anywhere else.
 */
package com.syledor.tools.tracking;

import android.content.Context;
import android.util.Log;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/** Notes which screen of which forum the user viewed, in the device log. */
public final class ViewTracker {

    private ViewTracker() {}

    public static void trackView(Context context, TapatalkForum forum, String page) {
        // Without a forum only the page is logged; with one, its name and a space come first.
        Log.i("ViewTracker", (forum == null ? "" : forum.getName() + " ") + page);
    }

    /** A page that belongs to no forum of the user's, by the address it showed. */
    public static void trackView(Context context, String page, String url) {
        Log.i("ViewTracker", page + " " + url);
    }
}
