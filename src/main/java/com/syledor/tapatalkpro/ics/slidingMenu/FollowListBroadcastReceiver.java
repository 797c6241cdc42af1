/*
 * Passes the follow-list request broadcast to SlidingMenuActivity.requestFollowList. A null intent
 * or any other action is ignored.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FollowListBroadcastReceiver extends BroadcastReceiver {
    
    final SlidingMenuActivity slidingActivity;

    FollowListBroadcastReceiver(SlidingMenuActivity activity) {
        slidingActivity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent != null
                && "sliding_menu_broadcast_request_followlist".equals(intent.getAction())) {
            slidingActivity.requestFollowList();
        }
    }
}
