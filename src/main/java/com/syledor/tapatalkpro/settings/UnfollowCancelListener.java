/*
 * Handles the unfollow dialog's negative button; it does nothing, so the dialog simply closes and
 * nothing is changed.
 */
package com.syledor.tapatalkpro.settings;

import android.content.DialogInterface;

final class UnfollowCancelListener implements android.content.DialogInterface.OnClickListener {
    final FeedSettingsFragment outer;

    UnfollowCancelListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
