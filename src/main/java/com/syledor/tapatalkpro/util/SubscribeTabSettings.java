/*
 * Looks up one boolean per forum in the default preferences, under the forum id plus a fixed
 * suffix, and gives false when none is stored.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

/** Per forum, whether a topic marked read leaves the subscribed tab at once. */
public final class SubscribeTabSettings {

    private SubscribeTabSettings() {}

    public static boolean isRemoveReadInSubscribeTab(Context context, String forumId) {
        return PreferenceHelper.getDefaultPrefs(context).getBoolean(forumId + "_remove_read_in_subscribe_tab", false);
    }
}
