/*
 * Switching trending on unchecks new discussion (when the forum has global push) and disable, then
 * sends trending 1 and new discussion 0. Unchecking is rejected by returning false, so the box is
 * cleared only through the other discussion options.
 */
package com.syledor.tapatalkpro.settings;

import android.preference.Preference;

final class TrendingSwitchListener implements Preference.OnPreferenceChangeListener {
    final FeedSettingsFragment outer;

    TrendingSwitchListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isOn = (Boolean) newValue;
        if (isOn) {
            if (outer.tapatalkForum.isGlobalPush()) {
                outer.newDiscussionPreference.setChecked(false);
            }
            outer.disablePreference.setChecked(false);
            outer.sendFeedSetting(-1, 1, 0);
            return true;
        } else {
            return false;
        }
    }
}
