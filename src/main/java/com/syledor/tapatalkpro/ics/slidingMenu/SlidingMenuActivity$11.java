package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back key listener for the dialog.
 */
final class SlidingMenuActivity$11 implements DialogInterface.OnKeyListener {
    SlidingMenuActivity$11(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. Back on a visible dialog closes it and leaves the
        // activity.
        if(keyCode == 4 && this.slidingActivity.dialog.isShowing()) {
            this.slidingActivity.dialog.dismiss();
            this.slidingActivity.finish();
        }

        // Always false, so the dialog's own back handling still runs.
        return false;
    }

    final SlidingMenuActivity slidingActivity;
}
