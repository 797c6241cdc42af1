package com.syledor.tapatalkpro.ics.slidingMenu;

import android.view.View;

final class SlidingMenuActivity$15 implements View.OnClickListener {
    SlidingMenuActivity$15(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes first, then the activity ends.
        this.slidingActivity.dialog.dismiss();
        this.slidingActivity.finish();
    }

    final SlidingMenuActivity slidingActivity;
}
