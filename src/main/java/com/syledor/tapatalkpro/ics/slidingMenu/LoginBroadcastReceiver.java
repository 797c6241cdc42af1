/*
 * Applies a login broadcast to SlidingMenuActivity. The ForumStatus carried in the intent replaces
 * the activity's forumStatus, and then the menu is rebuilt through refreshMenu(true).
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;

final class LoginBroadcastReceiver extends BroadcastReceiver {
    
    final SlidingMenuActivity slidingActivity;

    LoginBroadcastReceiver(SlidingMenuActivity activity) {
        slidingActivity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent != null
                && "sliding_menu_broadcase_fliter_login".equals(intent.getAction())) {
            ForumStatus forumStatus = (ForumStatus) intent.getSerializableExtra("tag_javabean_forumstatus");
            // A missing extra comes back as null, and then both the activity's status and its menu
            // stay as they were.
            if (forumStatus != null) {
                slidingActivity.forumStatus = forumStatus;
                slidingActivity.refreshMenu(true);
            }
        }
    }
}
