package com.syledor.tapatalkpro.ics.slidingMenu;

final class SlidingMenuActivity$7 implements Runnable {
    SlidingMenuActivity$7(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void run() {
        // Any exception from removing dialog 0 is ignored.
        try {
            this.slidingActivity.removeDialog(0);
        } catch (Exception e) {
            ;
        }

    }

    final SlidingMenuActivity slidingActivity;
}
