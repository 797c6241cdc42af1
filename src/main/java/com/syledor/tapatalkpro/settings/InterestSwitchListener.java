/*
 * Applies an interest toggle: updates the shown-in-feed flag on the fragment's tag object, sends a
 * tag update with 1 or 0 for the new value and the tag passed through StringUtil.encode, then
 * broadcasts a refresh and accepts the change.
 */
package com.syledor.tapatalkpro.settings;

import android.preference.Preference;

import com.syledor.tapatalkpro.util.StringUtil;

final class InterestSwitchListener implements Preference.OnPreferenceChangeListener {
    final FeedSettingsFragment outer;

    InterestSwitchListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        outer.interestTag.setIsShowInFeed((Boolean) newValue);

        outer.actionHelper.updateTag(StringUtil.encode(outer.interestTag.getTag()), 0, (Boolean) newValue ? 1 : 0);
        outer.sendRefreshBroadcast();
        return true;
    }
}
