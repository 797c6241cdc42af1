package com.syledor.tapatalkpro.ics.slidingMenu;

final class SlidingMenuActivity$4 implements Runnable {
    SlidingMenuActivity$4(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void run() {
        // prepareHome runs first. Selecting and menu setup both use homeFragment after it.
        this.slidingActivity.prepareHome();
        this.slidingActivity.selectFragment(this.slidingActivity.homeFragment, true);
        SlidingMenuHelper.setupMenu(this.slidingActivity, this.slidingActivity.homeFragment);
    }

    final SlidingMenuActivity slidingActivity;
}
