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

/**
 * Opens profile screens. The forum status reaches ProfilesActivity through a static field, not
 * through the intent.
 */
public final class ProfileOpener {
    Activity activity;

    public ProfileOpener(Activity a) {
        this.activity = a;
    }

    public static void openProfile(Activity a, UserInfo userInfo, ForumStatus forumStatus,
                                  TapatalkForum tapatalkForum, String tapatalkForumId, boolean needCheckShowLineBanner) {
        FileLogger.info("postitem_openprofile", "openProfile()");

        // userInfo must be non-null; its getters are called without a check.
        Intent intentProfile = new Intent(a, ProfilesActivity.class);
        intentProfile.putExtra("iconusername", userInfo.getUsername());
        intentProfile.putExtra("userid", userInfo.getUserid());
        // Set through a static field rather than an extra; each call overwrites the value left by
        // the previous one.
        ProfilesActivity.forumStatus = forumStatus;
        intentProfile.putExtra("forum", tapatalkForum);
        intentProfile.putExtra("usericon", userInfo.getUserAvatarUrl());
        intentProfile.putExtra("forumid", tapatalkForumId);
        intentProfile.putExtra("need_get_config", needCheckShowLineBanner);
        a.startActivity(intentProfile);
    }

    public static void openFollowUserProfile(Activity a, FollowUserBean userBean, ForumStatus status, int requestCode) {
        Intent intentProfile = new Intent(a, ProfilesActivity.class);
        intentProfile.putExtra("iconusername", userBean.getForumUsername());
        // Numeric uid and fid are converted to strings before being put as extras.
        intentProfile.putExtra("userid", String.valueOf(userBean.getUid()));
        ProfilesActivity.forumStatus = status;
        intentProfile.putExtra("usericon", userBean.getForumAvatarUrl());
        intentProfile.putExtra("forumid", String.valueOf(userBean.getFid()));
        // need_get_config is true exactly when no forum status was given.
        intentProfile.putExtra("need_get_config", status == null);
        // The result comes back under the caller's request code.
        a.startActivityForResult(intentProfile, requestCode);
    }


    /**
     * The returned listener opens the profile and then records an avatar tap.
     */
    public View.OnClickListener getAvatarClickListener(UserInfo userInfo, ForumStatus forumStatus,
                                                       TapatalkForum tapatalkForum, String tapatalkForumId, boolean needCheckShowLineBanner) {
        return new ProfileOpener$1(this, userInfo, forumStatus, tapatalkForum,
                tapatalkForumId, needCheckShowLineBanner);
    }

    /**
     * The returned listener takes the forum, forum id and need_get_config flag from topicParams.
     */
    public View.OnClickListener getTopicAvatarClickListener(final TopicParameterList topicParams,
                                                   final UserInfo userInfo, final ForumStatus status) {
        return new ProfileOpener$2(this, userInfo, status, topicParams);
    }

    /**
     * Only the auid and from values travel as extras; no forum status is set.
     */
    public static void openPublicProfile(Activity activity, String auid,String from) {
        Intent intentProfile = new Intent(activity, PublicProfilesActivity.class);
        intentProfile.putExtra("intent_data_targetauid", auid);
        intentProfile.putExtra("intent_data_from", from);
        activity.startActivity(intentProfile);
    }
    /**
     * Same as openPublicProfile, but the result returns under the caller's requestCode.
     */
    public static void openPublicProfileForResult(Activity activity, String auid,String from, int requestCode) {
        Intent intentProfile = new Intent(activity, PublicProfilesActivity.class);
        intentProfile.putExtra("intent_data_targetauid", auid);
        intentProfile.putExtra("intent_data_from", from);
        activity.startActivityForResult(intentProfile,requestCode);
    }
}
