/*
 * Builds a settings screen at runtime that lets the user pick which followed forums, blogs and
 * interest tags show on their public profile, plus a master switch for the whole profile.
 * onActivityCreated creates the screen, reads the stored "public_profile_enabled" flag, adds the
 * master switch and a description row, then fills categories from InterestTagStore and
 * FollowStore. Every switch sends its changes to onPreferenceChange, which tells the switch kinds
 * apart by key and pushes the new state to the server through PushSettingsClient,
 * InterestTagAction or ProfilePrivacyAction. Turning the master switch off strips the three
 * categories from the screen, and turning it on rebuilds them.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.PushSettingsClient;
import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.action.ProfilePrivacyAction;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.CustomSwitchPreference;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PublicProfileSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private PreferenceScreen preferenceScreen;
    private Activity activity;
    private PreferenceCategory forumCategory, interestCategory, blogCategory;
    private ArrayList<TapatalkForum> forumList, blogList;
    private ArrayList<InterestTag> interestTagList;
    /**
     * Key prefixes for the per-item switches; the forum id or tag text is appended, so forum id 42
     * gets the key "setting_public_profile_forum42", and onPreferenceChange strips the prefix to
     * find the item again.
     */
    public final String mainSwitchKey = "setting_public_profile_main_switch";
    public final String forumKey = "setting_public_profile_forum";
    public final String tagKey = "setting_public_profile_tag";
    public final String blogsKey = "setting_public_profile_blogs";
    /**
     * Gates whether the add methods attach categories and switches to the screen; it mirrors the
     * stored flag during the first build and is then reset to true.
     */
    private boolean visible = true;

    public static PublicProfileSettingsFragment newInstance() {
        return new PublicProfileSettingsFragment();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        if (activity != null) {

            // The screen is assembled in code because its rows depend on the user's followed sites
            // and tags.
            preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
            setPreferenceScreen(preferenceScreen);

            forumList = new ArrayList<>();
            blogList = new ArrayList<>();
            // public profile settings main switch
            CustomSwitchPreference mainSwitchPreference = new CustomSwitchPreference(activity);
            mainSwitchPreference.setTitle(activity.getString(R.string.setting_public_profile));

            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(activity);
            // Defaults to true when nothing is stored yet, so a first visit builds every category.
            final boolean publicProfileEnabled = sharedPreferences.getBoolean("public_profile_enabled", true);

            // The key equals the stored preference name, so the switch persists into the same
            // value read above and onPreferenceChange can recognise it.
            mainSwitchPreference.setKey("public_profile_enabled");

            // Android uses the default value only when nothing is persisted under the key yet.
            if (publicProfileEnabled) {
                mainSwitchPreference.setDefaultValue(true);
                visible = true;
            } else {
                mainSwitchPreference.setDefaultValue(false);
                visible = false;
            }

            mainSwitchPreference.setOnPreferenceChangeListener(this);
            preferenceScreen.addPreference(mainSwitchPreference);
            // public profile settings description
            Preference header = new Preference(activity);
            header.setSummary(activity.getString(R.string.setting_public_profile_description));
            // The row only carries the description text, so no click handler is set.
            header.setOnPreferenceClickListener(null);
            preferenceScreen.addPreference(header);

            addInterestCategory();

            addForumCategories();

            // Reset after the first build so that a later rebuild from onPreferenceChange attaches
            // its categories.
            visible = true;
        }
    }

    private void addInterestCategory() {
        // Re-read on every call, so a rebuild after re-enabling the profile reflects the current
        // tags.
        interestTagList = InterestTagStore.getInterestTags(activity);

        if (interestTagList != null && interestTagList.size() > 0) {
            // The category object is created once and kept, then reused each time it is removed
            // and re-added.
            if (interestCategory == null) {
                if (interestCategory == null) {
                    interestCategory = new PreferenceCategory(activity);
                    interestCategory.setTitle(
                            activity.getString(R.string.setting_public_profile_interest)
                                    .toUpperCase());
                }
                interestCategory = interestCategory;
            }

            // While visible is false neither the category nor its switches are attached to the
            // screen.
            if (visible) preferenceScreen.addPreference(interestCategory);
            addInterestPreferences(interestCategory);
        }
    }

    private void addForumCategories() {

        // This method runs again each time the master switch is turned on, so both lists are
        // emptied first to avoid duplicate rows.
        blogList.clear();
        forumList.clear();

        ArrayList<TapatalkForum> subscribeForumList = FollowStore.getFollowedForums(activity);

        for (TapatalkForum forum : subscribeForumList) {
            // Followed sites of type 3 go under the blog category; every other site goes under
            // forums.
            if (forum.getSiteType() == 3) {
                blogList.add(forum);
            } else {
                forumList.add(forum);
            }
        }
        if (forumList != null && forumList.size() > 0) {
            if (forumCategory == null) {
                if (forumCategory == null) {
                    forumCategory = new PreferenceCategory(activity);
                    forumCategory.setTitle(
                            activity.getString(R.string.setting_public_profile_forum)
                                    .toUpperCase());
                }
                forumCategory = forumCategory;
            }
            if (visible) preferenceScreen.addPreference(forumCategory);
            addForumPreferences(forumCategory);
        }

        if (blogList != null && blogList.size() > 0) {
            if (blogCategory == null) {
                blogCategory = new PreferenceCategory(activity);
                blogCategory.setTitle(
                        activity.getString(R.string.ics_slidingmenu_portal).toUpperCase());
                blogCategory = blogCategory;
            }

            if (visible) preferenceScreen.addPreference(blogCategory);
            addBlogPreferences(blogCategory);
        }
    }

    /**
     * Switch default comes from the tag status: 1 sets on, 0 sets off, and any other status sets
     * no default.
     */
    private void addInterestPreferences(PreferenceCategory preferenceCategory) {
        for (InterestTag tag : interestTagList) {
            CustomSwitchPreference p = new CustomSwitchPreference(activity);
            p.setKey(tagKey + tag.getTag());
            Log.i("setting_p_default_AG", tagKey + tag.getTag());
            p.setTitle(tag.getTag());
            int status = tag.getStatus();
            if (status == 1) {
                p.setDefaultValue(true);
            } else if (status == 0) {
                p.setDefaultValue(false);
            }
            p.setOnPreferenceChangeListener(this);
            if (visible) preferenceCategory.addPreference(p);
        }
    }

    /**
     * A forum switch defaults to on unless the forum is marked hidden.
     */
    private void addForumPreferences(PreferenceCategory preferenceCategory) {
        for (TapatalkForum tapatalkForum : forumList) {
            CustomSwitchPreference p = new CustomSwitchPreference(activity);
            p.setKey(forumKey + tapatalkForum.getId());
            Log.i("setting_p_default_FORUM", forumKey + tapatalkForum.getId());
            p.setTitle(tapatalkForum.getName());
            if (tapatalkForum.isHide()) {
                p.setDefaultValue(false);
            } else {
                p.setDefaultValue(true);
            }
            p.setOnPreferenceChangeListener(this);
            if (visible) preferenceCategory.addPreference(p);
        }
    }

    private void addBlogPreferences(PreferenceCategory preferenceCategory) {
        for (TapatalkForum tapatalkForum : blogList) {
            CustomSwitchPreference p = new CustomSwitchPreference(activity);
            p.setKey(blogsKey + tapatalkForum.getId());
            Log.i("setting_p_default_BLOGS", blogsKey + tapatalkForum.getId());
            p.setTitle(tapatalkForum.getName());
            if (tapatalkForum.isHide()) {
                p.setDefaultValue(false);
            } else {
                p.setDefaultValue(true);
            }
            p.setOnPreferenceChangeListener(this);
            if (visible) preferenceCategory.addPreference(p);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if ("public_profile_enabled".equals(key)) {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(activity);
            final boolean currentPublicProfileSettingsValue = sharedPreferences.getBoolean(key, false);
            // A stored true means the switch is being turned off.
            if (currentPublicProfileSettingsValue) {
                setPublicProfileEnabled(false);
                if (interestCategory != null) {
                    // Emptying the category before removing it means a later rebuild adds fresh
                    // switches without leftovers.
                    interestCategory.removeAll();
                    preferenceScreen.removePreference(interestCategory);
                }
                if (forumCategory != null) {
                    forumCategory.removeAll();
                    preferenceScreen.removePreference(forumCategory);
                }
                if (blogCategory != null) {
                    blogCategory.removeAll();
                    preferenceScreen.removePreference(blogCategory);
                }
            } else {
                // Categories are rebuilt first, then the server is told the profile is enabled.
                addInterestCategory();
                addForumCategories();
                setPublicProfileEnabled(true);
            }
        } else if (key.contains(forumKey)) {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(activity);
            final boolean currentForumPrivacyValue = sharedPreferences.getBoolean(key, false);
            TapatalkForum forum = null;
            key.substring(forumKey.length());
            // Ids are compared as strings against the key suffix; for
            // "setting_public_profile_forum42" the suffix is "42".
            for (TapatalkForum tapatalkForum : forumList) {
                if (String.valueOf(tapatalkForum.getId())
                        .equals(key.substring(forumKey.length()))) {
                    forum = tapatalkForum;
                    break;
                }
            }
            // Passes the new state, for example a stored false gives true, so the forum is sent as
            // public.
            saveSubscription(forum, !currentForumPrivacyValue);
        } else if (key.contains(tagKey)) {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(activity);
            key.substring(tagKey.length());
            final boolean currentForumPrivacyValue =
                    sharedPreferences.getBoolean(key, false);
            InterestTag tag = null;
            for (InterestTag interestTag : interestTagList) {
                if (String.valueOf(interestTag.getTag())
                        .equals(key.substring(tagKey.length()))) {
                    tag = interestTag;
                    break;
                }
            }

            // The tag text is encoded with StringUtil.encodeParam before it is sent.
            final String xmlrpcParams = StringUtil.encodeParam(tag.getTag());
            InterestTagAction interestTagAction = new InterestTagAction(activity);
            // The last argument is 0 when the tag was on and is being switched off, and 1 when it
            // is being switched on.
            interestTagAction.updateTag(xmlrpcParams, 1, currentForumPrivacyValue ? 0 : 1);
        } else if (key.contains(blogsKey)) {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(activity);
            final boolean currentForumPrivacyValue = sharedPreferences.getBoolean(key, false);
            TapatalkForum blog = null;
            key.substring(blogsKey.length());
            for (TapatalkForum tapatalkForum : blogList) {
                if (String.valueOf(tapatalkForum.getId())
                        .equals(key.substring(blogsKey.length()))) {
                    blog = tapatalkForum;
                    break;
                }
            }
            saveSubscription(blog, !currentForumPrivacyValue);
        }
        return true;
    }

    /**
     * Sends one "account" parameter describing the item and its visibility; for a forum with id 42
     * and true, the value is "42|0|public".
     */
    private void saveSubscription(Object hideItem, boolean oldIsPublic) {
        String account = null;
        if (hideItem instanceof TapatalkForum) {
            TapatalkForum forum = (TapatalkForum) hideItem;
            account =
                    buildAccountValue(String.valueOf(forum.getId()), "0", oldIsPublic);
        } else if (hideItem instanceof InterestTag) {
            InterestTag tag = (InterestTag) hideItem;
            account =
                    buildAccountValue(String.valueOf(tag.getId()), "0", oldIsPublic);
        }
        ProfilePrivacyAction profilePrivacyAction = new ProfilePrivacyAction(activity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        profilePrivacyAction.updatePrivacy(params, null);
    }

    /**
     * The server receives 1 for enabled and 0 for disabled.
     */
    private void setPublicProfileEnabled(boolean enable) {
        PushSettingsClient client = new PushSettingsClient(activity);
        client.updateSetting("public_profile_enabled", enable ? 1 : 0);
    }

    /**
     * Joins the three parts with "|" and maps the boolean to "public" or "private".
     */
    private static String buildAccountValue(String space, String userName, boolean oldIsPublic) {
        final String isPublicStr = oldIsPublic ? "public" : "private";
        return space + "|" + userName + "|" + isPublicStr;
    }
}
