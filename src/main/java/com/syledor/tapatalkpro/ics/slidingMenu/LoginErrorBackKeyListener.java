/*
 * Lets the back key on the activity's dialog close that dialog and finish the activity.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginErrorBackKeyListener implements DialogInterface.OnKeyListener {
    LoginErrorBackKeyListener(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Back on a visible dialog closes it and leaves the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && this.slidingActivity.dialog.isShowing()) {
            this.slidingActivity.dialog.dismiss();
            this.slidingActivity.finish();
        }

        // Returns false even after handling back, so the key event is not reported as consumed.
        return false;
    }

    final SlidingMenuActivity slidingActivity;
}
