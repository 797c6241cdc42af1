package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.action.RebrandingCallback;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

final class SlidingMenuActivity$21 implements RebrandingCallback {
    SlidingMenuActivity$21(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onRebrandingLoaded(TapatalkForum tapatalkForum, RebrandingConfig rebrandingConfig) {
        // Both values are set before reloadForumState, so the reload runs with the new forum and
        // config.
        this.slidingActivity.forumStatus.tapatalkForum = tapatalkForum;
        this.slidingActivity.forumStatus.setRebrandingConfig(rebrandingConfig);
        this.slidingActivity.reloadForumState();
    }

    final SlidingMenuActivity slidingActivity;
}
