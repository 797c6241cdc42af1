/*
 * Saves a forum list under the current forum id each time one is loaded or updated. For a
 * non-empty list it then broadcasts whether any board can take a post, so the floating new-topic
 * button can be updated. Only the loaded path can also fall back to the default forums.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;

import com.syledor.tapatalkpro.action.password.ForumListCallback;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListHelper;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.util.ForumStackUtil;

import java.util.ArrayList;

final class ForumListSaver implements ForumListCallback {
    ForumListSaver(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onForumListLoaded(ArrayList<Forum> list) {
        // forumStatus must already be set, because its id keys the saved list. A null or empty
        // list is passed on to saveForums as is.
        ForumStackUtil.saveForums(this.slidingActivity, this.slidingActivity.forumStatus.getId().intValue(), list);
        // Default forums load only when tabs are still needed and nothing is displayed yet. A null
        // displayedForums counts as nothing.
        if(this.slidingActivity.needLoadTabs && (this.slidingActivity.displayedForums == null || this.slidingActivity.displayedForums.size() == 0)) {
            this.slidingActivity.loadDefaultForums();
        }

        // A null or empty list sends no broadcast, so no canPost value goes out.
        if(list != null && list.size() > 0) {
            this.slidingActivity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionhome_update_newtopic_floationg_btn")
                    .putExtra("canPost", ForumListHelper.hasPostableBoard(list)));
        }

    }

    @Override
    public final void onForumListUpdated(ArrayList<Forum> list) {
        ForumStackUtil.saveForums(this.slidingActivity, this.slidingActivity.forumStatus.getId().intValue(), list);
        if(list != null && list.size() > 0) {
            this.slidingActivity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionhome_update_newtopic_floationg_btn")
                    .putExtra("canPost", ForumListHelper.hasPostableBoard(list)));
        }

    }

    final SlidingMenuActivity slidingActivity;
}
