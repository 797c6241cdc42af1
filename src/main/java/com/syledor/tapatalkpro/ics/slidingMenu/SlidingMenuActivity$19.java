package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.util.FollowUsersCallback;
import com.syledor.tapatalkpro.util.FollowUserCache;

import java.util.ArrayList;
import java.util.List;

final class SlidingMenuActivity$19 implements FollowUsersCallback {
    SlidingMenuActivity$19(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onFollowUsersLoaded(List<FollowUserBean> list) {
        // Saves only a non-empty list, so an empty result keeps the cached entries.
        if(list != null && list.size() > 0) {
            (new FollowUserCache(this.slidingActivity)).saveFollowUsers(new ArrayList<FollowUserBean>(list), this.slidingActivity.forumStatus.getUrl(), this.slidingActivity.forumStatus.getUserId());
        }

    }

    final SlidingMenuActivity slidingActivity;
}
