/*
 * Passes drawer slide progress to the owning activity: any positive offset reports the drawer as
 * opening, and zero reports it closed again. The opened, closed and state-change events do
 * nothing.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerSlideListener implements DrawerLayout.DrawerListener {
    DrawerSlideListener(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onDrawerSlide(View view, float slideOffset) {
        // Exceptions thrown by either activity hook are swallowed, so a failure there never leaves
        // the slide callback.
        try {
            if(slideOffset > 0.0F) {
                this.slidingActivity.onDrawerOpening();
            } else {
                this.slidingActivity.onDrawerClosedAgain();
            }
        } catch (Exception e) {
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
