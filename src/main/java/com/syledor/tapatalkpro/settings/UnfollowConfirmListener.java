/*
 * Carries out the unfollow. For an interest it removes the tag from InterestTagStore and sends the
 * unfollow request; for a forum it removes it from FollowStore, syncs the follow state as false
 * and resets its collapse flag. It then broadcasts a refresh and finishes the activity, which
 * leaves the settings screen of an item no longer followed.
 */
package com.syledor.tapatalkpro.settings;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.ForumFollowSyncAction;
import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.util.PreferenceHelper;

final class UnfollowConfirmListener implements android.content.DialogInterface.OnClickListener {
    final FeedSettingsFragment outer;

    UnfollowConfirmListener(FeedSettingsFragment feedSettingsFragment){
        this.outer = feedSettingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // If the tag or forum is null, nothing is removed, but the refresh broadcast and finish
        // still run.
        if (outer.isInterest) {
            if (outer.interestTag != null) {
                InterestTagAction actionHelper = new InterestTagAction(outer.activity);
                InterestTagStore.removeInterestTag(outer.activity, outer.interestTag);
                actionHelper.unfollowInterest(outer.interestTag.getTag());
            }
        } else {
            if (outer.tapatalkForum != null) {
                FollowStore.removeForum(outer.activity, outer.tapatalkForum);
                ForumFollowSyncAction followHelper = new ForumFollowSyncAction(outer.activity);
                followHelper.updateFollow(outer.tapatalkForum, false, null);
                // Sets this forum's collapse flag to false as part of the unfollow.
                PreferenceHelper.setCollapseKey(outer.activity, outer.tapatalkForum.getId(), false);
            }
        }

        outer.sendRefreshBroadcast();
        outer.activity.finish();
    }
}
