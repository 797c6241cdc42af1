/*
 * Builds the discussion-view settings screen in code and offers static getters for its values,
 * including posts per page and the jump-to-unread mode. onActivityCreated themes the host, sets
 * its action bar title and up button, adds checkboxes and list preferences each bound to a
 * shared-preferences key, and installs the screen last. Each list preference refreshes its summary
 * in a change listener so the text follows the new choice. Most getters repeat the screen's keys
 * and defaults; two copy a value from an older key on first use, and the screen calls those before
 * setting the matching boxes.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;

public final class EditDiscussionViewSettingsFragment extends PreferenceFragment {
    private PreferenceScreen preferenceScreen;
    /**
     * Host activity cast to ActionBarActivity for its support action bar; any other host type
     * fails at the cast.
     */
    private ActionBarActivity activity;

    public static EditDiscussionViewSettingsFragment newInstance() {
        EditDiscussionViewSettingsFragment fragment = new EditDiscussionViewSettingsFragment();
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Applies the app theme to the host before the super call and before any preference is
        // built.
        ThemeHelper.applyAppTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        activity = (ActionBarActivity)getActivity();
        // 添加标题
        final ActionBar actionBar = activity.getSupportActionBar();
        final String editDiscussionViewTitle = getResources().getString(R.string.settings_editdiscussionview);
        actionBar.setTitle(editDiscussionViewTitle);
        // 添加返回
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Preferences added to a screen from this fragment's PreferenceManager load their stored
        // value, or the declared default when the key is absent.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);

        {// 用户头像显示
            final CheckBoxPreference showUserAvatar = new CheckBoxPreference(activity);
            showUserAvatar.setKey("editdiscussionview_showuseravatar");
            showUserAvatar.setTitle(R.string.settings_showuseravatar);
            showUserAvatar.setDefaultValue(true);
            // Set from isUserAvatarShown, which seeds this key from 'prefernece.avatar' on first
            // use; the card screen seeds its own avatar key from the same older key, so both start
            // from one earlier setting.
            showUserAvatar.setChecked(isUserAvatarShown(activity));
            // Returning true accepts the change and lets the framework save it; the other
            // listeners that only return true behave the same.
            showUserAvatar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(showUserAvatar);

        }

        {// 图片显示
            final CheckBoxPreference showPhotos = new CheckBoxPreference(activity);
            showPhotos.setKey("editdiscussionview_showphotos");
            showPhotos.setTitle(R.string.settings_showphotos);
            showPhotos.setDefaultValue(true);
            // Set from isPhotoShown, which seeds this key from 'prefernece.photo' when it was
            // never stored.
            showPhotos.setChecked(isPhotoShown(activity));
            showPhotos.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(showPhotos);
        }

        {// 前缀
            final CheckBoxPreference showPrefix = new CheckBoxPreference(activity);
            showPrefix.setKey("editdiscussionview_showprefix");
            showPrefix.setTitle(R.string.settings_showprefix);
            showPrefix.setDefaultValue(true);
            showPrefix.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(showPrefix);
        }


        {// 是否显示快速回复栏
            final CheckBoxPreference fullScreen = new CheckBoxPreference(activity);
            // Stored under 'showQuick_replay', which isQuickReplyBarShown reads with the same
            // default true.
            fullScreen.setKey("showQuick_replay");
            fullScreen.setTitle(R.string.settings_showquickreplybar);
            fullScreen.setDefaultValue(true);
            fullScreen.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(fullScreen);
        }

        {// 字体
            final ListPreference fontSizePref = new ListPreference(activity);
            // Replaced by setDefaultValue("0") below; only the last call counts.
            fontSizePref.setDefaultValue(activity.getString(R.string.setting_font_title));
            fontSizePref.setEntries(R.array.font_size_array);
            fontSizePref.setEntryValues(R.array.new_font_size_value);
            fontSizePref.setDialogTitle(R.string.setting_font_title);
            // This key is separate from the card screen's font size key, so the two screens keep
            // independent font sizes.
            fontSizePref.setKey("editdiscussionview_fontsize");
            fontSizePref.setTitle(R.string.setting_font_title);
            fontSizePref.setDefaultValue("0");
            // setValue applies the stored value ("0" when unset) and getEntry turns it into the
            // label shown as the summary.
            fontSizePref.setValue(getFontSize(activity));
            fontSizePref.setSummary(fontSizePref.getEntry());
            fontSizePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Finds the new value's position in the entry values and shows the label at
                    // the same position in the entries.
                    final String selected = newValue.toString();
                    final int index = fontSizePref.findIndexOfValue(selected);
                    preference.setSummary(fontSizePref.getEntries()[index]);
                    return true;
                }
            });
            preferenceScreen.addPreference(fontSizePref);
        }

        {// 贴子内加载数量
            final ListPreference postCountPref = new ListPreference(activity);
            // Entries and entry values come from one array, so the stored value is the displayed
            // text itself; getPostCountPerPage compares that text against the
            // setting_post_per_page_* strings.
            postCountPref.setDefaultValue(activity.getString(R.string.setting_post_per_page_1));
            postCountPref.setEntries(R.array.post_per_page);
            postCountPref.setEntryValues(R.array.post_per_page);
            postCountPref.setDialogTitle(R.string.setting_postperpage_choices_title);
            postCountPref.setKey("prefernece.postcount");
            postCountPref.setTitle(R.string.setting_postperpage_choices_title);
            // The summary is built by hand from the stored text, falling back to
            // setting_post_per_page_1 when nothing is stored: a stored value V shows as V, a
            // space, then the setting_postperpage_summery text.
            final SharedPreferences sp = PreferenceHelper.getDefaultPrefs(activity);
            final String postNum = sp.getString("prefernece.postcount", activity.getString(R.string.setting_post_per_page_1));
            final String summary = postNum + " " + activity.getString(R.string.setting_postperpage_summery);
            postCountPref.setSummary(summary);
            postCountPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Rebuilds the same value-plus-suffix summary from the new choice.
                    final String summary = newValue.toString() + " "
                            + getString(R.string.setting_postperpage_summery);
                    preference.setSummary(summary);
                    return true;
                }
            });
            preferenceScreen.addPreference(postCountPref);
        }

        {// jump unread
            final ListPreference jumpUnreadPref = new ListPreference(activity);
            // The default depends on the is_proboards flag, but setDefaultValue("1") below
            // replaces it in both branches.
            if (!activity.getResources().getBoolean(R.bool.is_proboards)) {
                jumpUnreadPref.setDefaultValue(activity.getString(R.string.jump_unread_first_unread));
            } else {
                jumpUnreadPref.setDefaultValue(activity.getString(R.string.jump_unread_latest_post));
            }
            jumpUnreadPref.setKey("prefernece.jumpunread");
            jumpUnreadPref.setTitle(R.string.jump_unread_title);
            jumpUnreadPref.setDialogTitle(R.string.jump_unread_title);
            // The same flag picks which label and value arrays the list uses, so the stored value
            // must appear in the chosen values array for a label to show.
            if (true == activity.getResources().getBoolean(R.bool.is_proboards)) {
                jumpUnreadPref.setEntries(R.array.landing_behavior_proboards);
                jumpUnreadPref.setEntryValues(R.array.landing_behavior_value_proboards);
            } else {
                jumpUnreadPref.setEntries(R.array.landing_behavior);
                jumpUnreadPref.setEntryValues(R.array.landing_behavior_value);
            }
            jumpUnreadPref.setDefaultValue("1");
            // setValue applies getJumpUnreadMode's result ("1" when unset) and getEntry turns it
            // into the summary label.
            jumpUnreadPref.setValue(getJumpUnreadMode(activity));
            jumpUnreadPref.setSummary(jumpUnreadPref.getEntry());
            jumpUnreadPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Maps the new value to its position in the entry values and shows the label
                    // at that position.
                    final String selected = newValue.toString();
                    final int index = jumpUnreadPref.findIndexOfValue(selected);
                    preference.setSummary(jumpUnreadPref.getEntries()[index]);
                    return true;
                }
            });
            preferenceScreen.addPreference(jumpUnreadPref);
        }

        // Installs the finished screen; nothing above is shown until this call.
        setPreferenceScreen(preferenceScreen);
    }

    public static String getFontSize(Context c) {
        final SharedPreferences pref = PreferenceHelper.getDefaultPrefs(c);
        // Returns the stored value string, "0" when unset, matching the list's declared default.
        return pref.getString("editdiscussionview_fontsize", "0");
    }

    public static boolean isQuickReplyBarShown(Context c) {
        final SharedPreferences pref = PreferenceHelper.getDefaultPrefs(c);
        return pref.getBoolean("showQuick_replay", true);
    }

    /**
     * Reads through PreferenceManager.getDefaultSharedPreferences instead of PreferenceHelper,
     * with "1" when unset, matching the list's last declared default.
     */
    public static String getJumpUnreadMode(Context c) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString("prefernece.jumpunread", "1");
    }

    /**
     * Maps the stored choice text to a count by comparing it, ignoring case, against five string
     * resources in turn, e.g. a match with setting_post_per_page_3 gives 30. An unset key reads as
     * "", and text matching none of them keeps the starting 10, the same as a match with the first
     * resource.
     */
    public static int getPostCountPerPage(Context c) {
        int postCountPerPage = 10;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        String choice = prefs.getString("prefernece.postcount", "");
        if (choice.equalsIgnoreCase(c.getResources().getString(R.string.setting_post_per_page_1))) {
            postCountPerPage = 10;
        } else if (choice.equalsIgnoreCase(c.getResources().getString(R.string.setting_post_per_page_2))) {
            postCountPerPage = 20;
        } else if (choice.equalsIgnoreCase(c.getResources().getString(R.string.setting_post_per_page_3))) {
            postCountPerPage = 30;
        } else if (choice.equalsIgnoreCase(c.getResources().getString(R.string.setting_post_per_page_4))) {
            postCountPerPage = 40;
        } else if (choice.equalsIgnoreCase(c.getResources().getString(R.string.setting_post_per_page_5))) {
            postCountPerPage = 50;
        }
        return postCountPerPage;
    }

    /**
     * On first use, when the key is absent, copies 'prefernece.avatar' (true if also absent) into
     * it with a synchronous commit; afterwards only the new key is read.
     */
    public static boolean isUserAvatarShown(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        if (!PreferenceHelper.getDefaultPrefs(c).contains("editdiscussionview_showuseravatar")) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("editdiscussionview_showuseravatar",
                    prefs.getBoolean("prefernece.avatar", true));
            editor.commit();
        }
        return prefs.getBoolean("editdiscussionview_showuseravatar", true);
    }

    /**
     * Same first-use copy as isUserAvatarShown, seeded from 'prefernece.photo'.
     */
    public static boolean isPhotoShown(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        if (!PreferenceHelper.getDefaultPrefs(c).contains("editdiscussionview_showphotos")) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("editdiscussionview_showphotos",
                    prefs.getBoolean("prefernece.photo", true));
            editor.commit();
        }
        return prefs.getBoolean("editdiscussionview_showphotos", true);
    }

    public static boolean isPrefixShown(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        // Default true matches the prefix checkbox's declared default.
        return prefs.getBoolean("editdiscussionview_showprefix", true);
    }
}
