/*
 * Opens the signed-in user's own profile when the sliding menu's avatar is tapped. It builds a
 * UserInfo from the fragment's forumStatus, passes it to ProfileOpener, and then closes the menu.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.view.View;

import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkwere.activity.R;

final class UserIconClickListener implements android.view.View.OnClickListener {
    
    final LeftMenuFragment fragment;

    UserIconClickListener(LeftMenuFragment leftMenuFragment) {
        fragment = leftMenuFragment;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.usericon: 
            // The profile opens only while the fragment is attached, but the menu is closed in
            // either case. Clicks on any view other than usericon do nothing.
            if (fragment.getActivity() != null) {
                UserInfo userInfo = new UserInfo();
                userInfo.initUserInfo(this.fragment.forumStatus.tapatalkForum.getDisplayNameOrUsername(), fragment.forumStatus.getUserId(), fragment.forumStatus.tapatalkForum.getUserIconUrl());
                ProfileOpener.openProfile(fragment.slidingActivity, userInfo, fragment.forumStatus, null, "", false);
            }
            fragment.slidingActivity.closeMenu();
            break;
        }
    }
}
