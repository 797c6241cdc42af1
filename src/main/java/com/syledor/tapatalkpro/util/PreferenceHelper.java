/*
 * Central place for the app's SharedPreferences: it hands out the default store and three named
 * private stores, defines the string keys other code reads and writes, and builds keys that carry
 * a forum, tab, position or draft id. Per-item settings are stored as one boolean per composed
 * key, so the flags for many forums or tabs live side by side in one file. Writes go through
 * commit, which saves synchronously, except the collapse flag, which uses apply. A reader and a
 * writer of one setting must use the same store and the same composed key, or they will not see
 * each other's values.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public final class PreferenceHelper {
    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Named stores are separate files, so a key written to one of them is not visible through
     * getDefaultPrefs or the other named stores.
     */
    public static SharedPreferences getHintPrefs(Context context) {
        return context.getSharedPreferences("hint_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPerPrefs(Context context) {
        return context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
    }

    /** What the user chose about the app account, such as not to be asked to bind it again. */
    public static SharedPreferences getAccountPrefs(Context context) {
        return context.getSharedPreferences("account_prefs", Context.MODE_PRIVATE);
    }

    /** Set once the user has signed in to a forum from its login screen. */
    public static final String KEY_FORUM_LOGGED_IN = "forum_logged_in";



    /**
     * The key is the forum id followed by a fixed suffix, so forum "42" reads
     * "42_show_unread_only_subscribed"; a forum never set reads false.
     */
    public static boolean isShowUnreadOnlySubscribed(Activity context, String forumId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(forumId + "_show_unread_only_subscribed", false);
    }

    /**
     * commit writes to storage before returning and reports success as a boolean, which is ignored
     * here.
     */
    public static void setShowUnreadOnlySubscribed(Activity context, String forumId, boolean isShowUnreadOnly) {
        SharedPreferences.Editor defaultPrefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        defaultPrefsEditor.putBoolean(forumId + "_show_unread_only_subscribed", isShowUnreadOnly);
        defaultPrefsEditor.commit();
    }

    public static boolean isShowUnreadOnlyParticipated(Activity context, String forumId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(forumId + "_show_unread_only_participated", false);
    }

    public static void setShowUnreadOnlyParticipated(Activity context, String forumId, boolean isShowUnreadOnly) {
        SharedPreferences.Editor defaultPrefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        defaultPrefsEditor.putBoolean(forumId + "_show_unread_only_participated", isShowUnreadOnly);
        defaultPrefsEditor.commit();
    }


    // Preference keys

    public static String notificationLastVisit = "notification_lastvisit";
    public static String notificationPushType = "notification_pushtype";
    public static String notificationEditProfileTime = "notification_editprofiletime";
    public static String needCreateEditProfilePush = "need_createeditprofilepush";
    public static String notificationTabShowBanner = "notificationtab_showbanner";
    public static String notificationMsgTabShowPoint = "notification_msgtab_showpoint";
    public static String notificationMeTabShowPoint = "notification_metab_showpoint";
    public static String notificationSubscriptionTabShowPoint = "notification_subsriptiontab_showpoint";
    public static String rateUsNeedShow = "rateus_need_show";
    public static String rateUsUseTapatalkCount = "rateus_usetapatalkcount";
    public static String rateUsNeedAddUseTapatalkCountForLike = "rateus_needadd_usetapatalkcount_forlike";
    public static String rateUsNeedAddUseTapatalkCountForSendChat = "rateus_needadd_usetapatalkcount_forsendchat";
    public static String rateUsNeedAddUseTapatalkCountForReceivePush = "rateus_needadd_usetapatalkcount_forreceviedpush";
    public static String onboardingSubscribedForum = "onboarding_subscribedforum";
    public static String networkDialogShowTime = "network_dialog_showtime";
    public static String floatNewTopicBtnTips = "float_new_topic_btn_tips";
    public static String showDiscussionViewHint = "show_discussionview_hint";
    public static String newUserForTapatalk = "newuser_for_tapatalk";
    public static String needGotoProfile = "need_gotoprofile";
    public static String lastVersionCode = "last_version_code";
    public static String makeForumPrivateTip = "make_forum_private_tip";
    public static String tapatalkUserSignOut = "tapatalk_user_sign_out";

    public static String isInnerLoginTapatalk = "is_inner_login_tapatalk";

    public static String firstSkipOnboarding = "first_skip_onboarding";
    public static String shouldShowProfileHint = "should_show_profile_hint";
    public static String shouldShowForumsHint = "should_show_forums_hint";
    public static String shouldSendAmplitudeAfterSso = "should_send_amplitude_after_sso";
    public static String tapstreamFids = "tapstream_fids";
    public static String onboardingFollowedFids = "onboarding_followed_fids";

    public static String jumpToHomeBrowse = "jumpto_homebrowse";
    public static String androidDeviceId = "android_device_id";
    public static String androidDeviceIdM = "android_device_id_m";
    public static String androidNewDeviceIdM = "android_new_device_id_m";

    public static String forumNotificationRemoveShowDialog = "forum_notification_remove_show_dailog";
    /**
     * Builds the per-position key from the collapse field, so position 3 gives "collapse_3"; the
     * field is read on each call, so its current value decides the key.
     */
    private static String collapseKey(int position) {
        return collapse + "_" + position;
    }

    /**
     * Reports whether the key exists, not its value: setCollapseKey stores only true and removes
     * the key for false, so presence alone means collapsed.
     */
    public static boolean hasCollapseKey(Context context, int position) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .contains(collapseKey(position));
    }

    public static void setCollapseKey(Context context, int position, boolean collapse) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (collapse) {
            editor.putBoolean(collapseKey(position), true);
        } else {
            editor.remove(collapseKey(position));
        }
        // apply updates the in-memory preferences at once and writes to storage in the background,
        // so an immediate hasCollapseKey already sees the change.
        editor.apply();
    }

    /**
     * Reads the per_prefs store, the same file getPerPrefs opens; the tab id is appended directly
     * to "show_suggeted_card", and a tab never set defaults to true.
     */
    public static boolean isShowSuggestedCard(Context context, String tabId) {
        SharedPreferences prefs = context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("show_suggeted_card" + tabId, true);
    }

    public static void setShowSuggestedCard(Context context, boolean isShow, String tabId) {
        SharedPreferences prefs = context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_suggeted_card" + tabId, isShow);
        editor.commit();
    }




    public static String feedGotItShow = "feed_got_it_show";
    public static String feedGotItShowTracked = "feed_got_it_show_tracked";
    public static String collapse = "collapse";
    /**
     * The caller's key gets a fixed suffix after a '|', so "t55" gives "t55|draft_content" here
     * and "t55|draft_subject" below, keeping the content and subject of one draft apart.
     */
    public static String draftContentKey(String key) {
        return key + "|draft_content";
    }

    public static String draftSubjectKey(String key) {
        return key + "|draft_subject";
    }

    /**
     * Hashes the forum id joined with the user or display name, so one forum used under different
     * accounts keeps separate last tabs; String.hashCode is stable across runs and may be
     * negative, giving keys such as "-1234|last_visit_tab".
     */
    public static String lastVisitTabKey(TapatalkForum tapatalkForum){
        String fidAndUserName = tapatalkForum.getId() + tapatalkForum.getUserNameOrDisplayName();
        int hashCode = fidAndUserName.hashCode();
        return hashCode + "|last_visit_tab";
    }
}
