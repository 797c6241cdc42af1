/*
 * Builds a feed settings screen in code for either one interest tag or one followed forum, and
 * keeps its checkboxes in step with server requests. onActivityCreated reads the launching intent:
 * with isInterest it shows a single interest toggle, otherwise it adds blog, discussion, subforum
 * and ignore sections depending on the forum's site type, and in both modes it adds an unfollow
 * entry. The listener classes hold this fragment and read its package-private fields, then call
 * sendFeedSetting or sendRefreshBroadcast after a change. onResume reloads the followed forum and
 * rebuilds the subforum section, while the static save and set helpers let other code write the
 * same prefixed keys from server data.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;

import com.syledor.tapatalkpro.action.ActionDispatcher;
import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

public final class FeedSettingsFragment extends PreferenceFragment {
    /**
     * Each prefix is followed by a forum id or tag, e.g. blogPrefix + "42" gives
     * "feedsettings_blogs|42". Subforum keys append the forum id and then the subforum id with
     * nothing between them.
     */
    public static String interestTagPrefix = "feedsettings_tags|";
    public static String trendingPrefix = "feedsettings_trendingdiscussion|";
    public static String newDiscussionPrefix = "feedsettings_newdiscussion|";
    public static String disablePrefix = "feedsettings_disablediscussion|";
    public static String blogPrefix = "feedsettings_blogs|";
    public static String subforumPrefix = "feedsettings_subforums|";
    private PreferenceScreen preferenceScreen;
    /**
     * Set in onActivityCreated and used by every listener to start activities, build URLs and send
     * broadcasts.
     */
    BaseActivity activity;
    /**
     * Stays null in interest mode, and also in forum mode when the intent carries no
     * "tapatalkforum" extra.
     */
    TapatalkForum tapatalkForum;
    private PreferenceCategory discussionCategory;
    private PreferenceCategory blogCategory;
    private PreferenceCategory subforumCategory;
    /**
     * interestTag and actionHelper are only assigned in interest mode; InterestSwitchListener
     * relies on both.
     */
    InterestTag interestTag;
    InterestTagAction actionHelper;
    private ActionBar actionBar;
    private Preference descriptionPreference;
    /**
     * These three boxes exist only in forum mode when the site type is not 3; the discussion
     * listeners dereference them without null checks.
     */
    CheckBoxPreference trendingPreference;
    CheckBoxPreference newDiscussionPreference;
    CheckBoxPreference disablePreference;
    /**
     * Empty until a forum is read; it is part of every forum key and of the subforum request URL.
     */
    String forumId = "";
    private ArrayList<Forum> subForums = new ArrayList<>();
    boolean isInterest = false;

    public static FeedSettingsFragment newInstance() {
        return new FeedSettingsFragment();
    }

    /**
     * The activity must be a BaseActivity with a support action bar, because the cast and the
     * setDisplayHomeAsUpEnabled call both depend on it.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);

        isInterest = activity.getIntent().getBooleanExtra("isInterest", false);

        if (isInterest) {
            // Interest mode expects an "interest" extra; without it interestTag is null and the
            // getTagDisplay call throws.
            interestTag = (InterestTag) activity.getIntent().getSerializableExtra("interest");
            actionBar.setTitle(interestTag.getTagDisplay());
            actionHelper = new InterestTagAction(activity);
            PreferenceCategory preferenceCategory = new PreferenceCategory(activity);
            preferenceCategory.setTitle(activity.getString(R.string.interests).toUpperCase());
            preferenceScreen.addPreference(preferenceCategory);
            CheckBoxPreference interestPreference = new CheckBoxPreference(activity);
            interestPreference.setKey(interestTagPrefix + interestTag.getTag());
            interestPreference.setTitle(activity.getString(R.string.blogs_and_discussions));
            interestPreference.setSummary(activity.getString(R.string.feedsettings_interest_description));
            // The tag's current isShowInFeed is only a default, used when no value is stored under
            // this key yet.
            interestPreference.setDefaultValue(interestTag.isShowInFeed());
            preferenceCategory.addPreference(interestPreference);
            interestPreference.setOnPreferenceChangeListener(new InterestSwitchListener(this));
        } else {
            // When this extra is missing, no forum sections are added and the screen shows only
            // the unfollow entry.
            tapatalkForum = (TapatalkForum) activity.getIntent().getSerializableExtra("tapatalkforum");
            if (tapatalkForum != null) {
                actionBar.setTitle(tapatalkForum.getName());
                forumId = String.valueOf(tapatalkForum.getId());

                // Site type 1 gets no blog section and site type 3 gets no discussion section (and
                // so no subforum or ignore sections, which are built inside that block); other
                // values get both.
                if (tapatalkForum.getSiteType() != 1) {
                    // blog  category start
                    blogCategory = new PreferenceCategory(activity);
                    preferenceScreen.addPreference(blogCategory);
                    blogCategory.setTitle(activity.getString(R.string.blog).toUpperCase());

                    CheckBoxPreference preference = new CheckBoxPreference(activity);
                    preference.setTitle(activity.getString(R.string.new_blog_posts));
                    preference.setKey(blogPrefix + forumId);
                    // Matches the true fallback in getBlogSwitch, so a forum with no stored blog
                    // value starts checked.
                    preference.setDefaultValue(true);
                    preference.setSummary(activity.getString(R.string.feedsettings_blogdescription));
                    preference.setOnPreferenceChangeListener(new BlogSwitchListener(this));
                    blogCategory.addPreference(preference);
                    //blog category end
                }


                //discussion category start
                if (tapatalkForum.getSiteType() != 3) {

                    discussionCategory = new PreferenceCategory(activity);
                    preferenceScreen.addPreference(discussionCategory);
                    discussionCategory.setTitle(activity.getString(R.string.discussions).toUpperCase());

                    trendingPreference = new CheckBoxPreference(activity);
                    trendingPreference.setKey(trendingPrefix + forumId);
                    trendingPreference.setTitle(activity.getString(R.string.trending_discussion));
                    // Falls back to true, so the first visit to a feed forum shows trending
                    // checked.
                    trendingPreference.setDefaultValue(PreferenceHelper.getDefaultPrefs(activity).getBoolean(trendingPrefix + forumId, true));
                    discussionCategory.addPreference(trendingPreference);
                    // A non-feed forum gets a forced-off, disabled box with no listener, so
                    // TrendingSwitchListener never runs for it.
                    if (!tapatalkForum.isFeed()) {
                        trendingPreference.setChecked(false);
                        trendingPreference.setEnabled(false);
                    } else {
                        trendingPreference.setOnPreferenceChangeListener(new TrendingSwitchListener(this));
                    }

                    newDiscussionPreference = new CheckBoxPreference(activity);
                    newDiscussionPreference.setKey(newDiscussionPrefix + forumId);
                    newDiscussionPreference.setTitle(activity.getString(R.string.new_discussion));
                    // isNewDiscussionOn falls back to false, so new discussions start unchecked.
                    newDiscussionPreference.setDefaultValue(isNewDiscussionOn(activity, forumId));
                    discussionCategory.addPreference(newDiscussionPreference);
                    if (!tapatalkForum.isGlobalPush()) {
                        newDiscussionPreference.setChecked(false);
                        newDiscussionPreference.setEnabled(false);
                    } else {
                        newDiscussionPreference.setOnPreferenceChangeListener(new NewDiscussionSwitchListener(this));
                    }

                    disablePreference = new CheckBoxPreference(activity);
                    disablePreference.setKey(disablePrefix + forumId);
                    disablePreference.setTitle(activity.getString(R.string.disable));
                    disablePreference.setDefaultValue(isDisableOn(activity, forumId));
                    discussionCategory.addPreference(disablePreference);
                    // Disable shows its stored value only when trending is available or an active
                    // new-discussion push exists; otherwise it is forced on. Example: isFeed
                    // false, isGlobalPush true and stored new-discussion false gives a checked
                    // disable box.
                    if (tapatalkForum.isFeed() || (tapatalkForum.isGlobalPush() && isNewDiscussionOn(activity, forumId))) {
                        disablePreference.setChecked(isDisableOn(activity, forumId));
                    } else {
                        disablePreference.setChecked(true);
                    }
                    // Unlike trending and new discussion, the disable box always gets a listener.
                    disablePreference.setOnPreferenceChangeListener(new DisableSwitchListener(this));

                    descriptionPreference = new Preference(activity);
                    String discussionDescription = activity.getString(R.string.feedsettings_discussiondescription);
                    String trending = activity.getString(R.string.feedsettings_trending_description);
                    String newDiscussion = activity.getString(R.string.feedsettings_newdiscussion_description);
                    // Appends the hint for each option the forum lacks: both available gives the
                    // base text only, feed only adds the new-discussion hint, push only adds the
                    // trending hint, and neither adds both.
                    if (tapatalkForum.isFeed() || tapatalkForum.isGlobalPush()) {
                        if (tapatalkForum.isFeed() && tapatalkForum.isGlobalPush()) {
                            descriptionPreference.setSummary(discussionDescription);
                        } else if (tapatalkForum.isFeed()) {
                            descriptionPreference.setSummary(discussionDescription + "\n" + newDiscussion);
                        } else {
                            descriptionPreference.setSummary(discussionDescription + "\n" + trending);
                        }
                    } else {
                        descriptionPreference.setSummary(discussionDescription + "\n" + trending + newDiscussion);
                    }
                    discussionCategory.addPreference(descriptionPreference);
                    // discussion category end

                    // subforum start
                    subforumCategory = new PreferenceCategory(activity);
                    preferenceScreen.addPreference(subforumCategory);

                    addSubforumPreferences();
                    //sub forum end


                    // ignore discussion category start
                    PreferenceCategory tipsCategory = new PreferenceCategory(activity);
                    preferenceScreen.addPreference(tipsCategory);
                    tipsCategory.setTitle(activity.getString(R.string.ignore_discussions).toUpperCase());
                    Preference ignoreDiscussion = new Preference(activity);
                    ignoreDiscussion.setTitle(activity.getString(R.string.ignore_discussions));
                    ignoreDiscussion.setOnPreferenceClickListener(new IgnoreDiscussionClickListener(this));
                    tipsCategory.addPreference(ignoreDiscussion);
                    //ignore discussion category end
                }
            }
        }

        //unfollow start
        PreferenceCategory unFollowCategory = new PreferenceCategory(activity);
        unFollowCategory.setTitle(activity.getString(R.string.feedcard_dialog_unfollow).toUpperCase());
        preferenceScreen.addPreference(unFollowCategory);
        Preference unFollow = new Preference(activity);
        unFollow.setTitle(activity.getString(R.string.feedcard_dialog_unfollow));
        unFollow.setOnPreferenceClickListener(new UnfollowClickListener(this));
        unFollowCategory.addPreference(unFollow);
        //unfollow end
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (subforumCategory != null && preferenceScreen != null && tapatalkForum != null) {
            // Reloads the forum from FollowStore so subforums added in the picker appear on
            // return. A null result keeps the forum already held.
            if (FollowStore.getForum(activity, tapatalkForum.getId()) != null) {
                tapatalkForum = FollowStore.getForum(activity, tapatalkForum.getId());
            }
            subforumCategory.removeAll();
            addSubforumPreferences();
        }
    }

    /**
     * Needs non-null tapatalkForum and subforumCategory. A null or empty subscribed list still
     * produces the add-more and description entries.
     */
    private void addSubforumPreferences() {
        subForums = tapatalkForum.getSubscribeSubForums();
        subforumCategory.setTitle(activity.getString(R.string.sub_forums).toUpperCase());
        if (subForums != null && subForums.size() > 0) {
            for (Forum forum : subForums) {
                ListPreference preference = new ListPreference(activity);
                // Chooses between two entry and value arrays by isGlobalPush; the same flag makes
                // getSubforumSetting downgrade a stored "1" to "0".
                if (tapatalkForum.isGlobalPush()) {
                    preference.setEntries(R.array.feedsetting_subforum_array);
                    preference.setEntryValues(R.array.feedsetting_subforum_value);
                } else {
                    preference.setEntries(R.array.feedsetting_subforum_noreply_array);
                    preference.setEntryValues(R.array.feedsetting_subforum__noreplyvalue);
                }
                // Must match the key built in getSubforumSetting and saveSubforumSettings: prefix,
                // forum id, subforum id.
                preference.setKey(subforumPrefix + tapatalkForum.getId() + forum.getId());
                preference.setTitle(forum.getName());
                preference.setDialogTitle(forum.getName());
                preference.setDefaultValue(getSubforumSetting(activity, String.valueOf(forumId), forum.getId(), tapatalkForum.isGlobalPush()));
                // Forcing the value to the one just read lets getEntry on the next line return its
                // label. If the value is not among the entry values, getEntry returns null and the
                // summary is empty.
                preference.setValue(getSubforumSetting(activity, String.valueOf(forumId), forum.getId(), tapatalkForum.isGlobalPush()));
                preference.setSummary(preference.getEntry());
                // The listener gets this list and subforum so it can update the summary and build
                // the subforum request.
                preference.setOnPreferenceChangeListener(new SubforumSwitchListener(this, preference, forum));
                subforumCategory.addPreference(preference);
            }
        }
        // Added after the subforums on every rebuild, so it always ends the list.
        Preference preference = new Preference(activity);
        preference.setTitle(activity.getString(R.string.add_more));
        preference.setOnPreferenceClickListener(new AddSubforumClickListener(this));
        subforumCategory.addPreference(preference);

        String subDiscussionDescription = activity.getString(R.string.feedsettings_subforumdescription);
        Preference social = new Preference(activity);
        social.setSummary(subDiscussionDescription);
        subforumCategory.addPreference(social);
    }

    /**
     * Takes 1 or 0 for the option being changed and -1 in unused slots, as the listeners pass
     * them. It fires the request with no callback and then broadcasts a refresh; it writes no
     * local setting itself.
     */
    void sendFeedSetting(int blog, int trending, int newDiscussion) {
        String url = AjaxUrlBuilder.getFeedSettingUrl(activity, String.valueOf(tapatalkForum.getId()), blog, trending, newDiscussion);
        ActionDispatcher.sendRequest(activity, url, null);
        sendRefreshBroadcast();
    }

    /**
     * A null list throws on size(). An empty list writes nothing, null entries are skipped, and
     * apply() commits all writes together.
     */
    public static void saveInterestSettings(Context context, ArrayList<InterestTag> sets) {
        if (sets.size() != 0) {
            SharedPreferences.Editor editor = PreferenceHelper.getDefaultPrefs(context).edit();
            for (final InterestTag set : sets) {
                if (set != null) {
                    editor.putBoolean(interestTagPrefix + set.getTag(), set.isShowInFeed());
                }
            }
            editor.apply();
        }
    }

    /**
     * Stores the three switches per forum and derives disable from them: it is true only when
     * trending and new discussion are both off. Example: trending false and new discussion true
     * give disable false.
     */
    public static void saveForumSettings(Context context, ArrayList<FeedSettingSwitchBean> subBeens) {
        if (subBeens.size() != 0) {
            SharedPreferences.Editor editor = PreferenceHelper.getDefaultPrefs(context).edit();
            for (final FeedSettingSwitchBean set : subBeens) {
                if (set != null) {
                    editor.putBoolean(blogPrefix + set.getForumId(), set.isBlogSwitch());
                    editor.putBoolean(trendingPrefix + set.getForumId(), set.isTrendingSwitch());
                    editor.putBoolean(newDiscussionPrefix + set.getForumId(), set.isNewDiscussionSwitch());
                    if (set.isTrendingSwitch() || set.isNewDiscussionSwitch()) {
                        editor.putBoolean(disablePrefix + set.getForumId(), false);
                    } else {
                        editor.putBoolean(disablePrefix + set.getForumId(), true);
                    }
                }
            }
            editor.apply();
        }
    }

    /**
     * Encodes two switches as a code: new discussion on with reply off gives "0", both on gives
     * "1", and new discussion off gives "2" whatever reply is. SubforumSwitchListener decodes
     * these codes back.
     */
    public static void saveSubforumSettings(Context context, ArrayList<FeedSettingSwitchBean> subBeens) {
        if (subBeens.size() != 0) {
            SharedPreferences.Editor editor = PreferenceHelper.getDefaultPrefs(context).edit();
            for (final FeedSettingSwitchBean set : subBeens) {
                if (set != null) {
                    String key;
                    if (set.isSubforumNewDiscussionSwitch() && !set.isReplySwitch()) {
                        key = "0";
                    } else if (set.isSubforumNewDiscussionSwitch() && set.isReplySwitch()) {
                        key = "1";
                    } else {
                        key = "2";
                    }
                    editor.putString(subforumPrefix + set.getForumId() + set.getSubForumid(), key);
                }
            }
            editor.apply();
        }
    }

    /**
     * Falls back to true when the forum has no stored value.
     */
    public static Boolean getBlogSwitch(Context context, String forumId) {

        return PreferenceHelper.getDefaultPrefs(context).getBoolean(blogPrefix + forumId, true);
    }

    public static void setBlogSwitch(Context context, String forumId, boolean isOpen) {
        PreferenceHelper.getDefaultPrefs(context).edit().putBoolean(blogPrefix + forumId, isOpen).apply();
    }

    public static void setTrendingSwitch(Context context, String forumId, boolean isOpen) {
        PreferenceHelper.getDefaultPrefs(context).edit().putBoolean(trendingPrefix + forumId, isOpen).apply();
    }

    /**
     * isNewDiscussionOn and isDisableOn both fall back to false.
     */
    private static Boolean isNewDiscussionOn(Context context, String forumId) {
        return PreferenceHelper.getDefaultPrefs(context).getBoolean(newDiscussionPrefix + forumId, false);
    }

    public static void setNewDiscussionSwitch(Context context, String forumId, boolean isOpen) {
        PreferenceHelper.getDefaultPrefs(context).edit().putBoolean(newDiscussionPrefix + forumId, isOpen).apply();
    }

    private static Boolean isDisableOn(Context context, String forumId) {
        return PreferenceHelper.getDefaultPrefs(context).getBoolean(disablePrefix + forumId, false);
    }

    public static void setDisableSwitch(Context context, String forumId, boolean isOpen) {
        PreferenceHelper.getDefaultPrefs(context).edit().putBoolean(disablePrefix + forumId, isOpen).apply();
    }

    /**
     * Reading can write. The fallback is "1", and on a forum without global push a "1" is
     * rewritten to "0" in storage and returned. Example: an unseen subforum on a non-push forum
     * stores and returns "0".
     */
    private static String getSubforumSetting(Context context, String forumId, String subforumId, boolean replySwitch) {
        final SharedPreferences preferences = PreferenceHelper.getDefaultPrefs(context);
        String value = preferences.getString(subforumPrefix + forumId + subforumId, "1");
        if ("1".equals(value) && !replySwitch) {
            preferences.edit().putString(subforumPrefix + forumId + subforumId, "0").apply();
            value = "0";
        }
        return value;
    }

    /**
     * Sends an implicit broadcast with this action to whatever receivers listen for it; every
     * setting change and unfollow ends with this call.
     */
    final void sendRefreshBroadcast() {
        Intent intent = new Intent("com.syledor.tapatalkpro.actionrefresh_feedlist");
        activity.sendBroadcast(intent);
    }
}
