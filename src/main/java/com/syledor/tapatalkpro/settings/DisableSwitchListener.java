/*
 * Handles the disable checkbox: checking it unchecks the trending and new-discussion boxes where
 * the forum offers them, then sends a request with both discussion flags at 0. Unchecking is
 * rejected by returning false; the trending and new-discussion listeners clear this box when their
 * own option is switched on.
 */
package com.syledor.tapatalkpro.settings;

import android.preference.Preference;

final class DisableSwitchListener implements Preference.OnPreferenceChangeListener {
    final FeedSettingsFragment outer;

    DisableSwitchListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isOn = (Boolean) newValue;
        if (isOn) {
            if (outer.tapatalkForum.isFeed()) {
                outer.trendingPreference.setChecked(false);
            }
            if (outer.tapatalkForum.isGlobalPush()) {
                outer.newDiscussionPreference.setChecked(false);
            }
            outer.disablePreference.setChecked(false);
            outer.sendFeedSetting(-1, 0, 0);
            return true;
        } else {
            return false;
        }
    }
}
