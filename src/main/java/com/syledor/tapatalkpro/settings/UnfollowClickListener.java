/*
 * Shows a yes/no dialog to confirm unfollowing the interest tag or forum shown on this screen. Yes
 * runs UnfollowConfirmListener and no runs the empty cancel listener; the dialog's title names the
 * tag display text or the forum name.
 */
package com.syledor.tapatalkpro.settings;

import android.app.AlertDialog;
import android.preference.Preference;

import com.syledor.tapatalkwere.activity.R;

final class UnfollowClickListener implements Preference.OnPreferenceClickListener {
    final FeedSettingsFragment outer;

    UnfollowClickListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(outer.activity);
        // The title stays empty when the matching tag or forum is null, for example a forum screen
        // opened without a forum extra; the dialog is still shown.
        String title = "";
        if (outer.isInterest) {
            if (outer.interestTag != null) {
                title = outer.activity.getString(R.string.feedcard_dialog_unfollow) + " "
                        + outer.interestTag.getTagDisplay();
            }
        } else if (outer.tapatalkForum != null) {
            title = outer.activity.getString(R.string.feedcard_dialog_unfollow) + " "
                    + outer.tapatalkForum.getName();
        }
        builder.setTitle(title);
        builder.setPositiveButton(outer.activity.getString(R.string.yes),
                new UnfollowConfirmListener(outer));
        builder.setNegativeButton(outer.activity.getString(R.string.no),
                new UnfollowCancelListener(outer));
        builder.show();
        // Returns true so the click counts as handled.
        return true;
    }
}
