package com.syledor.tapatalkpro.ics.slidingMenu;

import android.view.View;

final class SlidingMenuActivity$14 implements View.OnClickListener {
    SlidingMenuActivity$14(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Order matters: the dialog closes before the account is reset and the login starts.
        this.slidingActivity.dialog.dismiss();
        this.slidingActivity.resetAccount();
        this.slidingActivity.startLogin();
    }

    final SlidingMenuActivity slidingActivity;
}
