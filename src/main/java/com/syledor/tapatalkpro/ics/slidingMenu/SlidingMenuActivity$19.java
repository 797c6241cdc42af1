package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.follow.FollowUserCallback;
import com.syledor.tapatalkpro.util.FollowUserCache;

import java.util.ArrayList;

final class SlidingMenuActivity$19 implements FollowUserCallback {
    SlidingMenuActivity$19(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onFollowUsersLoaded(ArrayList<FollowUserBean> list) {
        // Saves only a non-empty list, so an empty result keeps the cached entries.
        if(list != null && list.size() > 0) {
            (new FollowUserCache(this.slidingActivity)).saveFollowUsers(list, this.slidingActivity.forumStatus.getUrl(), this.slidingActivity.forumStatus.getUserId());
        }

    }

    final SlidingMenuActivity slidingActivity;
}
