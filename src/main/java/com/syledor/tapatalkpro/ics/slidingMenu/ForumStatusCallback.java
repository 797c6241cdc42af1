/*
 * Receives the result of loading a forum's status for the activity. On success it stores the
 * status, hides the progress indicator, runs a deferred content refresh if one was requested, and
 * then signals that the forum is ready. On failure it hides progress, clears the cached forum for
 * the stored URL, and either keeps the activity open or ends it.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumCache;

final class ForumStatusCallback implements ForumLoadCallback {
    ForumStatusCallback(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onForumStatusLoaded(ForumStatus status) {
        // The status is stored before refreshContent and onForumReady run, so both of them work
        // with the new value.
        this.slidingActivity.forumStatus = status;
        this.slidingActivity.dismissProgress();
        if(this.slidingActivity.pendingRefresh) {
            this.slidingActivity.refreshContent();
        }

        this.slidingActivity.onForumReady();
    }

    @Override
    public final void onForumLoadFailed(String error) {
        this.slidingActivity.dismissProgress();
        ForumCache.clear(this.slidingActivity, this.slidingActivity.forumStatus.getUrl());
        // An unpublished forum gets the unpublished dialog and stays open. Any other failure ends
        // the activity.
        if(this.slidingActivity.forumStatus.tapatalkForum.isUnpublished()) {
            this.slidingActivity.showUnpublishedDialog(true);
        } else {
            // A null or empty error ends the activity without a toast.
            if(error != null && !error.equals("")) {
                Toast.makeText(this.slidingActivity, error, Toast.LENGTH_LONG).show();
            }

            this.slidingActivity.finish();
        }

    }

    final SlidingMenuActivity slidingActivity;
}
