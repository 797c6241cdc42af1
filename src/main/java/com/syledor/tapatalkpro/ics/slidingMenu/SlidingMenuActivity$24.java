package com.syledor.tapatalkpro.ics.slidingMenu;

/**
 * Runnable that calls access$6000 on the activity when run.
 */
final class SlidingMenuActivity$24 implements Runnable {
    SlidingMenuActivity$24(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void run() {
        SlidingMenuActivity.access$6000(this.slidingActivity);
    }

    final SlidingMenuActivity slidingActivity;
}
