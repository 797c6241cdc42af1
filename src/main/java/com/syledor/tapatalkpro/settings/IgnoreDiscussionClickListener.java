/*
 * Opens the ignored-discussions screen for the current forum; CLEAR_TOP brings back an instance
 * already in the task by closing the activities above it instead of stacking a second copy.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.preference.Preference;

final class IgnoreDiscussionClickListener implements Preference.OnPreferenceClickListener {
    final FeedSettingsFragment outer;

    IgnoreDiscussionClickListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(outer.activity, FeedIgnoreDiscussionActivity.class);
        intent.putExtra("tapatalkforum", outer.tapatalkForum);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        outer.activity.startActivity(intent);
        return true;
    }
}
