package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SlidingMenuActivity$6 implements DialogInterface.OnKeyListener {
    SlidingMenuActivity$6(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Checks event.getKeyCode(), not the keyCode argument. Back when menuState is 0 ends the
        // activity and consumes the key.
        if(event.getKeyCode() == 4 && this.slidingActivity.menuState == 0) {
            this.slidingActivity.finish();
            return true;
        } else {
            return false;
        }
    }

    final SlidingMenuActivity slidingActivity;
}
