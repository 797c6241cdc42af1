/*
 * Forwards a blog checkbox change to the fragment's feed-setting request as flag 1 or 0, passing
 * -1 in the trending and new-discussion slots, and accepts the change so the checkbox keeps it.
 */
package com.syledor.tapatalkpro.settings;

import android.preference.Preference;

final class BlogSwitchListener implements Preference.OnPreferenceChangeListener {
    final FeedSettingsFragment outer;

    BlogSwitchListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int blogFlag = (Boolean) newValue ? 1 : 0;
        outer.sendFeedSetting(blogFlag, -1, -1);
        return true;
    }
}
