/*
 * Opens the subforum picker for the forum shown on this settings screen, passing that forum and an
 * add-more flag, and returns true to mark the click as handled.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.preference.Preference;

final class AddSubforumClickListener implements Preference.OnPreferenceClickListener {
    final FeedSettingsFragment outer;

    AddSubforumClickListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(outer.activity, AllSubforumListActivity.class);
        intent.putExtra("tapatalkforum", outer.tapatalkForum);
        intent.putExtra("isForumAddmore", true);
        outer.activity.startActivity(intent);
        return true;
    }
}
