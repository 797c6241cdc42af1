package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;

final class SlidingMenuActivity$13 implements DialogInterface.OnCancelListener {
    SlidingMenuActivity$13(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.slidingActivity.finish();
    }

    final SlidingMenuActivity slidingActivity;
}
