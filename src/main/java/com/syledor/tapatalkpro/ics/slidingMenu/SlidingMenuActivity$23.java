package com.syledor.tapatalkpro.ics.slidingMenu;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;

final class SlidingMenuActivity$23 implements ForumLoadCallback {
    SlidingMenuActivity$23(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onForumStatusLoaded(ForumStatus status) {
        this.slidingActivity.forumStatus = status;
        if(this.slidingActivity.pendingRefresh) {
            SlidingMenuActivity.access$5800(this.slidingActivity);
        }

        SlidingMenuActivity.access$5900(this.slidingActivity);
    }

    @Override
    public final void onForumLoadFailed(String error) {
        this.slidingActivity.dismissProgress();
        ForumCache.clear(this.slidingActivity, this.slidingActivity.forumStatus.getUrl());
        // An unpublished forum goes to access$4100 with true instead of finishing.
        if(this.slidingActivity.forumStatus.tapatalkForum.isUnpublished()) {
            SlidingMenuActivity.access$4100(this.slidingActivity, true);
        } else {
            // An empty error falls back to a fixed string resource, so the user always sees a long
            // toast before the activity closes.
            if(!StringUtil.isEmpty(error)) {
                Toast.makeText(this.slidingActivity, error, 1).show();
            } else {
                Toast.makeText(this.slidingActivity, R.string.blog_not_available, 1).show();
            }

            this.slidingActivity.finish();
        }

    }

    final SlidingMenuActivity slidingActivity;
}
