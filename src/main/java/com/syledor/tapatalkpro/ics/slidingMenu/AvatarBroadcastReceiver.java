/*
 * Receives broadcasts for LeftMenuFragment. On the icon-URL action it stores the received URL in
 * the fragment's forumStatus and shows that image in the fragment's userIcon, with the default
 * avatar as the placeholder.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;

final class AvatarBroadcastReceiver extends BroadcastReceiver {
    
    final LeftMenuFragment fragment;

    AvatarBroadcastReceiver(LeftMenuFragment leftMenuFragment) {
        fragment = leftMenuFragment;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.syledor.tapatalkpro.actionbacklist_geticonurl".equals(action)) {
            String url = intent.getStringExtra("url");
            // Storing the URL first means a later rebuild of the header prefers it over the
            // forum's user icon URL.
            fragment.forumStatus.setAvatarUrl(url);
            ImageHelper.displayImageWithPlaceholder(url, fragment.userIcon, R.drawable.default_avatar);
        } else if (!"com.tapatalk.push.newmsg".equals(action)) {
            "com.tapatalk.read_msg".equals(action);
        }
    }
}
