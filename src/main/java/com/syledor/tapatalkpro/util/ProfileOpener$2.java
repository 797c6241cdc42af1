package com.syledor.tapatalkpro.util;

import android.view.View;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.bean.UserInfo;

/**
 * Topic avatar click listener; forum data comes from topicParams at click time, not when the
 * listener is built.
 */
final class ProfileOpener$2 implements android.view.View.OnClickListener {

    final ProfileOpener opener;
    final UserInfo userInfo;
    final TopicParameterList topicParams;
    final ForumStatus status;

    @Override
    public final void onClick(View v) {
        // isSearchTagCard is passed in the needCheckShowLineBanner position, so it becomes the
        // need_get_config extra.
        ProfileOpener.openProfile(opener.activity, userInfo, status, topicParams
                .getTapatalkForum(), topicParams.getTapatalkForumId(),
                topicParams.isSearchTagCard());
        // Tracked only when topicParams asks for it; forum-home topics get their own event name,
        // and the event goes to all trackers.
        if (topicParams.isNeedRecordAmplitude()) {
            String event = "Sub-Forum View : AvatarUsername";
            if (topicParams.isForumHomeTopic()) {
                event = "Forum Home View: AvatarUsername";
            }
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent(event,
                    TapatalkTracker.TrackerType.ALL);
        }
    }

    ProfileOpener$2(ProfileOpener profileopener, UserInfo userinfo, ForumStatus forumstatus, TopicParameterList topicparameterlist) {
        opener = profileopener;
        userInfo = userinfo;
        status = forumstatus;
        topicParams = topicparameterlist;
    }
}
