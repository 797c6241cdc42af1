/*
 * Builds the discussion-card settings screen in code and offers static getters that read the same
 * settings back. onActivityCreated themes the host activity, sets its action bar title and up
 * button, then creates one preference per setting, each bound to a fixed shared-preferences key,
 * and installs the finished screen. The getters read those keys through PreferenceHelper's default
 * preferences with the defaults the screen declares, so key strings and defaults on both sides
 * must stay in step. Two getters copy a value from an older key the first time they run, and the
 * screen calls them before setting the matching checkboxes.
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
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;

/**
 * Holds no arguments or saved state of its own; every value lives in shared preferences under the
 * keys used below, so newInstance needs no bundle.
 */
public final class EditDiscussionCardSettingsFragment extends PreferenceFragment {
    /**
     * Root screen, built anew on each onActivityCreated call and handed to setPreferenceScreen at
     * the end.
     */
    private PreferenceScreen preferenceScreen;
    /**
     * Host activity cast to ActionBarActivity so its support action bar can be reached; hosting
     * this fragment in any other activity type fails with a ClassCastException at the cast.
     */
    private ActionBarActivity activity;

    public static EditDiscussionCardSettingsFragment newInstance() {
        EditDiscussionCardSettingsFragment fragment = new EditDiscussionCardSettingsFragment();
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Applies the app theme to the host first, ahead of the super call and of building any
        // preference.
        ThemeHelper.applyAppTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        activity = (ActionBarActivity)getActivity();
        // 添加标题
        final ActionBar actionBar = activity.getSupportActionBar();
        final String editDiscussionCardTitle = activity.getResources().getString(R.string.settings_editdiscussioncard);
        actionBar.setTitle(editDiscussionCardTitle);
        // 添加返回
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Because the screen comes from this fragment's PreferenceManager, each preference added
        // to it loads its stored value, or its declared default when the key is absent.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);

        {// gray out read discussions, default false
            final CheckBoxPreference titleGrayed = new CheckBoxPreference(activity);
            titleGrayed.setKey("titlegrayed");
            titleGrayed.setTitle(R.string.settings_grayout_readdiscussion);
            titleGrayed.setDefaultValue(false);
            // Returning true accepts the change, so the framework saves the new checked state
            // under the key; every listener below that only returns true works the same way.
            titleGrayed.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(titleGrayed);
        }

        {// photo preview default true
            final CheckBoxPreference showPhotoPriview = new CheckBoxPreference(activity);
            showPhotoPriview.setKey("editdiscussioncard_showphotopreview");
            showPhotoPriview.setTitle(R.string.settings_showphotopreview);
            showPhotoPriview.setDefaultValue(true);
            // Set from isPhotoPreviewShown, which first copies the older 'prefernece.topic_img'
            // value into this key when the key was never stored, so the box shows that copied
            // value rather than the plain default true.
            showPhotoPriview.setChecked(isPhotoPreviewShown(activity));
            showPhotoPriview.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,  Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(showPhotoPriview);
        }

        {// show content priview
            final CheckBoxPreference showContentPreview = new CheckBoxPreference(activity);
            showContentPreview.setKey("editdiscussioncard_showcontentpreview");
            showContentPreview.setTitle(R.string.settings_showcontentpreview);
            showContentPreview.setDefaultValue(true);
            showContentPreview.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,  Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(showContentPreview);
        }

        {// user avatar
            final CheckBoxPreference showUserAvatar = new CheckBoxPreference(activity);
            showUserAvatar.setKey("editdiscussioncard_showuseravatar");
            showUserAvatar.setTitle(R.string.settings_showuseravatar);
            showUserAvatar.setDefaultValue(true);
            // Set from isUserAvatarShown, which seeds this key from 'prefernece.avatar' on first
            // use, so the box reflects that earlier setting.
            showUserAvatar.setChecked(isUserAvatarShown(activity));
            showUserAvatar.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,  Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(showUserAvatar);
        }

        {// prefix
            final CheckBoxPreference showPrefix = new CheckBoxPreference(activity);
            showPrefix.setKey("editdiscussioncard_showprefix");
            showPrefix.setTitle(R.string.settings_showprefix);
            showPrefix.setDefaultValue(true);
            showPrefix.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,  Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(showPrefix);
        }

        {// remove read discussions from the unread tab
            final CheckBoxPreference removeReadInUnreadTab = new CheckBoxPreference(activity);
            removeReadInUnreadTab.setKey("editdiscussioncard_removeread_inunreadtab");
            removeReadInUnreadTab.setTitle(R.string.settings_removeread_inunreadtab);
            // Default false here matches the fallback in isRemoveReadInUnreadTab.
            removeReadInUnreadTab.setDefaultValue(false);
            removeReadInUnreadTab.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,  Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(removeReadInUnreadTab);
        }

        {// font
            final ListPreference fontSizePref = new ListPreference(activity);
            // This default is replaced by setDefaultValue("0") a few lines down; only the last
            // call counts.
            fontSizePref.setDefaultValue(activity.getString(R.string.setting_font_title));
            fontSizePref.setEntries(R.array.font_size_array);
            // Entries are the labels shown and entry values the strings stored; the two arrays are
            // matched by position.
            fontSizePref.setEntryValues(R.array.new_font_size_value);

            fontSizePref.setDialogTitle(R.string.setting_font_title);
            fontSizePref.setKey("editdiscussioncard_fontsize");
            fontSizePref.setTitle(R.string.setting_font_title);
            fontSizePref.setDefaultValue("0");
            // setValue stores the current value ("0" when unset) and getEntry maps it back to its
            // label for the summary; a stored value that matches no entry value gives a null entry
            // and so no summary.
            fontSizePref.setValue(getFontSize(activity));
            fontSizePref.setSummary(fontSizePref.getEntry());
            fontSizePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Finds the chosen value's position in the entry values and shows the label at
                    // that position, e.g. a value at index 2 shows the third label; the listener
                    // runs before the framework saves the value.
                    final String selected = newValue.toString();
                    final int index = fontSizePref.findIndexOfValue(selected);
                    preference.setSummary(fontSizePref.getEntries()[index]);
                    return true;
                }
            });
            preferenceScreen.addPreference(fontSizePref);
        }

        // Installs the screen; until this call the fragment shows none of the preferences built
        // above.
        setPreferenceScreen(preferenceScreen);
    }

    /**
     * Returns the stored value string, not a label, with "0" when unset, the same default the list
     * declares.
     */
    public static String getFontSize(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        return prefs.getString("editdiscussioncard_fontsize", "0");
    }

    /**
     * No preference on this screen writes this key, so the result is true unless other code has
     * stored false.
     */
    public static boolean isButtonBarShown(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        return prefs.getBoolean("prefernece.show_buttonbar", true);
    }

    public static boolean isRemoveReadInUnreadTab(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        return prefs.getBoolean("editdiscussioncard_removeread_inunreadtab", false);
    }

    /**
     * Unlike the other keys of this screen this one has no editdiscussioncard_ prefix, and it must
     * match the checkbox key above exactly.
     */
    public static boolean isTitleGrayed(Context c) {
        SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        return prefs.getBoolean("titlegrayed", false);
    }

    public static boolean isContentPreviewShown(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        return prefs.getBoolean("editdiscussioncard_showcontentpreview", true);
    }

    /**
     * When the key is absent, writes the value of 'prefernece.topic_img' (true if that is also
     * absent) under the new key with a synchronous commit, so later calls and the checkbox agree;
     * once the key exists the older key is no longer read.
     */
    public static boolean isPhotoPreviewShown(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        if (!PreferenceHelper.getDefaultPrefs(c).contains("editdiscussioncard_showphotopreview")) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("editdiscussioncard_showphotopreview",
                    prefs.getBoolean("prefernece.topic_img", true));
            editor.commit();
        }
        return prefs.getBoolean("editdiscussioncard_showphotopreview", true);
    }

    /**
     * Same first-use copy as isPhotoPreviewShown, seeded from 'prefernece.avatar', which the
     * discussion-view screen also uses as its seed for its own avatar key.
     */
    public static boolean isUserAvatarShown(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        if (!PreferenceHelper.getDefaultPrefs(c).contains("editdiscussioncard_showuseravatar")) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("editdiscussioncard_showuseravatar",
                    prefs.getBoolean("prefernece.avatar", true));
            editor.commit();
        }
        return prefs.getBoolean("editdiscussioncard_showuseravatar", true);
    }

    /**
     * Default true matches the prefix checkbox's declared default.
     */
    public static boolean isPrefixShown(Context c) {
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        return prefs.getBoolean("editdiscussioncard_showprefix", true);
    }
}
