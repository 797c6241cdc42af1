/*
 * Builds a settings screen in code with three checkboxes for what to show on a slow connection,
 * and offers static getters that read the same keys. onActivityCreated themes the host, sets its
 * action bar title and up button, adds the boxes, and installs the screen last. The avatar box
 * defaults to checked and the other two to unchecked, and each getter falls back to the same
 * default as its box.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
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

public final class SlowConnectionSettingsFragment extends PreferenceFragment {
    private PreferenceScreen preferenceScreen;
    /**
     * Host activity cast to ActionBarActivity for its support action bar; any other host type
     * fails at the cast.
     */
    private ActionBarActivity activity;

    public static SlowConnectionSettingsFragment newInstance() {
        SlowConnectionSettingsFragment fragment = new SlowConnectionSettingsFragment();
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Applies the app theme to the host before the super call and before the screen is built.
        ThemeHelper.applyAppTheme(getActivity());
        super.onActivityCreated(savedInstanceState);
        activity = (ActionBarActivity)getActivity();
        // 添加标题
        final ActionBar actionBar = activity.getSupportActionBar();
        final String editSlowConnectionTitle = activity.getResources().getString(R.string.settings_editslowconnection);
        actionBar.setTitle(editSlowConnectionTitle);
        // 添加返回
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Each checkbox added to this screen loads its stored state, or its declared default when
        // the key is absent.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        {// 弱网状态下是否显示用户头像

            final CheckBoxPreference avatarPref = new CheckBoxPreference(activity);
            avatarPref.setKey("prefernece.avatar.withslowconn");
            avatarPref.setTitle(activity.getString(R.string.settings_showuseravatar));
            avatarPref.setDefaultValue(true);
            // Returning true accepts the change and lets the framework save it; the other two
            // listeners do the same.
            avatarPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(avatarPref);
        }

        {// 弱网状态下是否显示图片预览
            final CheckBoxPreference photoPref = new CheckBoxPreference(activity);
            photoPref.setKey("prefernece.photo.withslowconn");
            photoPref.setTitle(activity.getString(R.string.settings_showphotopreview));
            // Default false matches the fallback in isSlowConnPhotoShown.
            photoPref.setDefaultValue(false);
            photoPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(photoPref);
        }

        {// 弱网状态下是否显示图片
            final CheckBoxPreference topicImagePref = new CheckBoxPreference(activity);
            topicImagePref.setKey("prefernece.topic_img.withslowconn");
            topicImagePref.setTitle(R.string.settings_showphotos);
            // Default false matches the fallback in isSlowConnTopicImageShown.
            topicImagePref.setDefaultValue(false);
            topicImagePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            preferenceScreen.addPreference(topicImagePref);
        }
        // Installs the finished screen; nothing above is shown until this call.
        setPreferenceScreen(preferenceScreen);
    }

    // 当弱网情况下头像是否展示
    public static boolean isSlowConnAvatarShown(Context c) {
        // Reads through PreferenceManager.getDefaultSharedPreferences with true when unset,
        // matching the avatar box's default.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getBoolean("prefernece.avatar.withslowconn", true);
    }

    public static boolean isSlowConnPhotoShown(Context c) {
        // Reads through PreferenceHelper rather than PreferenceManager, with false when unset.
        final SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(c);
        return prefs.getBoolean("prefernece.photo.withslowconn", false);
    }

    public static boolean isSlowConnTopicImageShown(Context c) {
        // Reads through PreferenceManager.getDefaultSharedPreferences with false when unset,
        // matching the box's default.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getBoolean("prefernece.topic_img.withslowconn", false);
    }
}
