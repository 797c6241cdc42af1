/*
 * Opens user profile screens and builds avatar click listeners that open them. A forum-scoped
 * profile goes to ProfilesActivity, with the username, user id, avatar URL and forum details as
 * Intent extras. The ForumStatus is handed over through the static ProfilesActivity.forumStatus
 * field, which every open overwrites before the activity starts. A profile keyed only by an
 * account id goes to PublicProfilesActivity. The two listener classes keep the ProfileOpener and
 * read its activity at click time; after opening the profile, each sends a tracking event.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.activity.forum.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tools.FileLogger;

public final class ProfileOpener {
    Activity activity;

    public ProfileOpener(Activity activity) {
        this.activity = activity;
    }

    public static void openProfile(Activity activity, UserInfo userInfo, ForumStatus forumStatus,
                                  TapatalkForum tapatalkForum, String tapatalkForumId, boolean needCheckShowLineBanner) {
        FileLogger.info("postitem_openprofile", "openProfile()");

        Intent intentProfile = new Intent(activity, ProfilesActivity.class);
        intentProfile.putExtra("iconusername", userInfo.getUsername());
        intentProfile.putExtra("userid", userInfo.getUserid());
        ProfilesActivity.forumStatus = forumStatus;
        intentProfile.putExtra("forum", tapatalkForum);
        intentProfile.putExtra("usericon", userInfo.getUserAvatarUrl());
        intentProfile.putExtra("forumid", tapatalkForumId);
        intentProfile.putExtra("need_get_config", needCheckShowLineBanner);
        activity.startActivity(intentProfile);
    }

    /**
     * uid and fid are converted to strings so they match the extras that openProfile puts in.
     */
    public static void openFollowUserProfile(Activity activity, FollowUserBean userBean, ForumStatus status, int requestCode) {
        Intent intentProfile = new Intent(activity, ProfilesActivity.class);
        intentProfile.putExtra("iconusername", userBean.getForumUsername());
        intentProfile.putExtra("userid", String.valueOf(userBean.getUid()));
        ProfilesActivity.forumStatus = status;
        intentProfile.putExtra("usericon", userBean.getForumAvatarUrl());
        intentProfile.putExtra("forumid", String.valueOf(userBean.getFid()));
        // Asks the profile screen to load config only when no ForumStatus is supplied.
        intentProfile.putExtra("need_get_config", status == null);
        // The result comes back under the caller's request code.
        activity.startActivityForResult(intentProfile, requestCode);
    }


    public View.OnClickListener getAvatarClickListener(UserInfo userInfo, ForumStatus forumStatus,
                                                       TapatalkForum tapatalkForum, String tapatalkForumId, boolean needCheckShowLineBanner) {
        return new AvatarClickListener(this, userInfo, forumStatus, tapatalkForum,
                tapatalkForumId, needCheckShowLineBanner);
    }

    public View.OnClickListener getTopicAvatarClickListener(final TopicParameterList topicParams,
                                                   final UserInfo userInfo, final ForumStatus status) {
        return new TopicAvatarClickListener(this, userInfo, status, topicParams);
    }

    /**
     * Uses the same two extras as openPublicProfileForResult, but expects no result back.
     */
    public static void openPublicProfile(Activity activity, String auid,String from) {
        Intent intentProfile = new Intent(activity, PublicProfilesActivity.class);
        intentProfile.putExtra("intent_data_targetauid", auid);
        intentProfile.putExtra("intent_data_from", from);
        activity.startActivity(intentProfile);
    }
    public static void openPublicProfileForResult(Activity activity, String auid,String from, int requestCode) {
        Intent intentProfile = new Intent(activity, PublicProfilesActivity.class);
        intentProfile.putExtra("intent_data_targetauid", auid);
        intentProfile.putExtra("intent_data_from", from);
        activity.startActivityForResult(intentProfile,requestCode);
    }

    /**
     * Passes its captured arguments straight to openProfile and then records a Flurry-only
     * tracking event for every click.
     */
    static final class AvatarClickListener implements View.OnClickListener {

        final ProfileOpener opener;
        final UserInfo userInfo;
        final boolean needCheckShowLineBanner;
        final String tapatalkForumId;
        final TapatalkForum tapatalkForum;
        final ForumStatus forumStatus;

        @Override
        public final void onClick(View v) {
            FileLogger.info("postitem_openprofile", "getClicker()");
            ProfileOpener.openProfile(opener.activity, userInfo, forumStatus, tapatalkForum, tapatalkForumId, needCheckShowLineBanner);

            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Discussion_Discussion: Avatar", TapatalkTracker.TrackerType.Flurry);
        }

        AvatarClickListener(ProfileOpener opener, UserInfo userInfo, ForumStatus forumStatus, TapatalkForum tapatalkForum, String tapatalkForumId, boolean needCheckShowLineBanner) {
            this.opener = opener;
            this.userInfo = userInfo;
            this.forumStatus = forumStatus;
            this.tapatalkForum = tapatalkForum;
            this.tapatalkForumId = tapatalkForumId;
            this.needCheckShowLineBanner = needCheckShowLineBanner;
        }
    }

    /**
     * Takes the forum, forum id and config flag from the topic parameters, using isSearchTagCard
     * as the "need_get_config" value.
     */
    static final class TopicAvatarClickListener implements View.OnClickListener {

        final ProfileOpener opener;
        final UserInfo userInfo;
        final TopicParameterList topicParams;
        final ForumStatus status;

        @Override
        public final void onClick(View v) {
            ProfileOpener.openProfile(opener.activity, userInfo, status, topicParams
                    .getTapatalkForum(), topicParams.getTapatalkForumId(),
                    topicParams.isSearchTagCard());
            // Tracking is optional here and goes to every tracker type; the event name changes
            // when the topic is shown on the forum home page.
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

        TopicAvatarClickListener(ProfileOpener opener, UserInfo userInfo, ForumStatus status, TopicParameterList topicParams) {
            this.opener = opener;
            this.userInfo = userInfo;
            this.status = status;
            this.topicParams = topicParams;
        }
    }
}
