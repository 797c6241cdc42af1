/*
 * Switching new discussions on unchecks trending (when the forum is a feed) and disable, then
 * sends trending 0 and new discussion 1. Unchecking is rejected, so the three discussion boxes
 * behave like radio buttons that change only when another one is picked.
 */
package com.syledor.tapatalkpro.settings;

import android.preference.Preference;

final class NewDiscussionSwitchListener implements Preference.OnPreferenceChangeListener {
    final FeedSettingsFragment outer;

    NewDiscussionSwitchListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isOn = (Boolean) newValue;
        if (isOn) {
            if (outer.tapatalkForum.isFeed()) {
                outer.trendingPreference.setChecked(false);
            }
            outer.disablePreference.setChecked(false);
            outer.sendFeedSetting(-1, 0, 1);
            return true;
        } else {
            return false;
        }


    }
}
