package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FollowListBroadcastReceiver extends BroadcastReceiver {
    
    final SlidingMenuActivity slidingActivity;

    private FollowListBroadcastReceiver(SlidingMenuActivity activity) {
        super();
        slidingActivity = activity;
    }

    FollowListBroadcastReceiver(SlidingMenuActivity activity, byte ignored) {
        this(activity);
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent != null
                && "sliding_menu_broadcast_request_followlist".equals(intent.getAction())) {
            slidingActivity.requestFollowList();
        }
    }
}
