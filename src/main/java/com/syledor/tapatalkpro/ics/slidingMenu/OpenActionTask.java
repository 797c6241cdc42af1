/*
 * Opens the activity's content for an action. When there is no network or a reload is needed, it
 * first shows the default fragment. A null action or "open_categories" clears the forum stack and
 * rebuilds the menu around the home fragment. Any other action opens the first forum saved under
 * that action. Any exception falls back to showDefaultAfterError.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListHelper;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.util.ForumStackUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

final class OpenActionTask implements Runnable {
    OpenActionTask(SlidingMenuActivity activity, String action) {
        this.slidingActivity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        try {
            if(!StringUtil.isNetworkAvailable(this.slidingActivity) || this.slidingActivity.needsReload) {
                this.slidingActivity.showFragment(this.slidingActivity.defaultFragment);
            }

            ArrayList<Forum> forums;
            if(this.action != null && !this.action.equals("open_categories")) {
                // The lookup is keyed by the current forum id and the action name. A null or empty
                // result opens nothing further, which leaves whatever the earlier step showed.
                if((forums = ForumStackUtil.loadForums(this.slidingActivity, this.slidingActivity.forumStatus.getId().intValue(), this.action)) != null && forums.size() > 0) {
                    this.slidingActivity.showFragment(ForumListHelper.createFragment(forums.get(0), true, this.slidingActivity), "feed_forum_stack_tag", true);
                }
            } else {
                SlidingMenuActivity.forumStack.clear();
                SlidingMenuHelper.setupMenu(this.slidingActivity, this.slidingActivity.homeFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.slidingActivity.showDefaultAfterError();
        }

    }

    final SlidingMenuActivity slidingActivity;
    final String action;
}
