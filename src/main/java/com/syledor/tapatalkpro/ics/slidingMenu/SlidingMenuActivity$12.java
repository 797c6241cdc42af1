package com.syledor.tapatalkpro.ics.slidingMenu;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class SlidingMenuActivity$12 implements DrawerLayout.DrawerListener {
    SlidingMenuActivity$12(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    /**
     * Any positive offset counts as opening, and exactly zero as closed.
     */
    @Override
    public final void onDrawerSlide(View view, float slideOffset) {
        try {
            if(slideOffset > 0.0F) {
                SlidingMenuActivity.access$3600(this.slidingActivity);
            } else {
                SlidingMenuActivity.access$4700(this.slidingActivity);
            }
        } catch (Exception e) {
            ;
        }

    }

    @Override
    public final void onDrawerOpened(View view) {
    }

    @Override
    public final void onDrawerClosed(View view) {
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }

    final SlidingMenuActivity slidingActivity;
}
