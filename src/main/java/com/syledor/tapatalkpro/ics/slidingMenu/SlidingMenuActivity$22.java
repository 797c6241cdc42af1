package com.syledor.tapatalkpro.ics.slidingMenu;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumCache;

final class SlidingMenuActivity$22 implements ForumLoadCallback {
    SlidingMenuActivity$22(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onForumStatusLoaded(ForumStatus status) {
        this.slidingActivity.forumStatus = status;
        this.slidingActivity.dismissProgress();
        if(this.slidingActivity.pendingRefresh) {
            SlidingMenuActivity.access$5800(this.slidingActivity);
        }

        SlidingMenuActivity.access$5900(this.slidingActivity);
    }

    @Override
    public final void onForumLoadFailed(String error) {
        this.slidingActivity.dismissProgress();
        ForumCache.clear(this.slidingActivity, this.slidingActivity.forumStatus.getUrl());
        // An unpublished forum takes the access$4100 path and stays open. Any other failure ends
        // the activity.
        if(this.slidingActivity.forumStatus.tapatalkForum.isUnpublished()) {
            SlidingMenuActivity.access$4100(this.slidingActivity, true);
        } else {
            // A null or empty error ends the activity without a toast. Duration 1 is
            // Toast.LENGTH_LONG.
            if(error != null && !error.equals("")) {
                Toast.makeText(this.slidingActivity, error, 1).show();
            }

            this.slidingActivity.finish();
        }

    }

    final SlidingMenuActivity slidingActivity;
}
