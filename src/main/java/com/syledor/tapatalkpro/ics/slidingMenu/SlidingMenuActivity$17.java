package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;

final class SlidingMenuActivity$17 implements DialogInterface.OnClickListener {
    /**
     * finishOnClick decides whether pressing the button also ends the activity.
     */
    SlidingMenuActivity$17(SlidingMenuActivity activity, boolean finishOnClick) {
        this.slidingActivity = activity;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // When the flag is false, the click only dismisses the dialog.
        if(this.finishOnClick) {
            this.slidingActivity.finish();
        }

    }

    final SlidingMenuActivity slidingActivity;
    final boolean finishOnClick;
}
