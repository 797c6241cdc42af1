package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.action.ForumShortcutTask;

final class SlidingMenuActivity$5 implements Runnable {
    SlidingMenuActivity$5(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void run() {
        // Only the constructor is called; the instance is not kept.
        new ForumShortcutTask(this.slidingActivity, this.slidingActivity.forumStatus);
    }

    final SlidingMenuActivity slidingActivity;
}
