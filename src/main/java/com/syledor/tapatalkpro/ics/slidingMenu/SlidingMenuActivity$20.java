package com.syledor.tapatalkpro.ics.slidingMenu;

import android.view.View;
import android.widget.Toast;

final class SlidingMenuActivity$20 implements View.OnClickListener {
    SlidingMenuActivity$20(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Duration 0 is Toast.LENGTH_SHORT. The text is fixed.
        Toast.makeText(this.slidingActivity, "Custom listener", 0).show();
    }

    final SlidingMenuActivity slidingActivity;
}
