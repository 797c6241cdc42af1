/*
 * Handles the result of reloading a forum's status. Success stores the status, runs a pending
 * refresh if requested and signals that the forum is ready. Failure hides progress, clears the
 * cached forum for the stored URL, and either shows the unpublished dialog or shows a toast and
 * finishes.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;

final class ReloadForumCallback implements ForumLoadCallback {
    ReloadForumCallback(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onForumStatusLoaded(ForumStatus status) {
        // The success path never calls dismissProgress; only the failure path does.
        this.slidingActivity.forumStatus = status;
        if(this.slidingActivity.pendingRefresh) {
            this.slidingActivity.refreshContent();
        }

        this.slidingActivity.onForumReady();
    }

    @Override
    public final void onForumLoadFailed(String error) {
        this.slidingActivity.dismissProgress();
        // The URL comes from the forumStatus already held, which must be non-null here.
        ForumCache.clear(this.slidingActivity, this.slidingActivity.forumStatus.getUrl());
        // An unpublished forum gets the unpublished dialog, with true, instead of finishing.
        if(this.slidingActivity.forumStatus.tapatalkForum.isUnpublished()) {
            this.slidingActivity.showUnpublishedDialog(true);
        } else {
            // A non-empty error is shown as given; otherwise the blog_not_available string is
            // used. Either way, a toast appears before finish.
            if(!StringUtil.isEmpty(error)) {
                Toast.makeText(this.slidingActivity, error, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.slidingActivity, R.string.blog_not_available, Toast.LENGTH_LONG).show();
            }

            this.slidingActivity.finish();
        }

    }

    final SlidingMenuActivity slidingActivity;
}
