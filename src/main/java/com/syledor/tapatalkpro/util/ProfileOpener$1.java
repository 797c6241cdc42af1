package com.syledor.tapatalkpro.util;

import android.view.View;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tools.FileLogger;

/**
 * Avatar click listener. Every click uses the values captured when the listener was built, and the
 * event goes to the Flurry tracker only.
 */
final class ProfileOpener$1 implements android.view.View.OnClickListener {

    final ProfileOpener opener;
    final UserInfo userInfo;
    final boolean needCheckShowLineBanner;
    final String tapatalkForumId;
    final TapatalkForum tapatalkForum;
    final ForumStatus forumStatus;


    @Override
    public final void onClick(View v) {
        FileLogger.info("postitem_openprofile", "getClicker()");
        // opener.activity is read at click time, so the profile starts from the activity the
        // ProfileOpener was built with.
        ProfileOpener.openProfile(opener.activity, userInfo, forumStatus, tapatalkForum, tapatalkForumId, needCheckShowLineBanner);

        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Discussion_Discussion: Avatar", TapatalkTracker.TrackerType.Flurry);
    }

    ProfileOpener$1(ProfileOpener profileopener, UserInfo userinfo, ForumStatus forumstatus, TapatalkForum tapatalkforum, String s, boolean flag) {
        opener = profileopener;
        userInfo = userinfo;
        forumStatus = forumstatus;
        tapatalkForum = tapatalkforum;
        tapatalkForumId = s;
        needCheckShowLineBanner = flag;
    }
}
