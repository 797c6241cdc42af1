/*
 * Builds the settings home in code rather than from XML: a theme list stored under THEME_KEY in
 * the default shared preferences, then one row per settings screen, then a forum row only when a
 * ForumStatus was given. A row built from a channel name starts SettingsActivity with that name as
 * the channel extra. A row built from a fragment swaps that fragment into content_frame on the
 * back stack. The static readers let any screen ask for the theme or the push choices without
 * opening this fragment; the push choices come from a separate preferences file that nothing here
 * writes.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkwere.activity.R;

/**
 * The settings home: the app's theme, and the way to each settings screen. Its static helpers
 * read the choices that the settings screens store.
 */
public class ThemeSettings extends PreferenceFragment {

    /**
     * The ListPreference writes this key and isLightTheme reads it, both in the default shared
     * preferences, so renaming it means changing both sides together.
     */
    public static final String THEME_KEY = "app_theme";
    /**
     * Name of the preferences file that the push readers below use; it is separate from the
     * default file that holds the theme.
     */
    private static final String REMOTE_CACHE = "pushsetting_remote_cache";

    /**
     * Set only by the two-argument factory; while it is null, onCreate adds no forum row.
     */
    private ForumStatus forumStatus;

    public static ThemeSettings newInstance() {
        return new ThemeSettings();
    }

    /** The settings home opened from a forum, which then offers that forum's own settings. */
    public static ThemeSettings newInstance(int position, ForumStatus forumStatus) {
        ThemeSettings fragment = new ThemeSettings();
        // Assigned straight on the new instance, before onCreate runs and reads it.
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        ListPreference theme = new ListPreference(getActivity());
        theme.setKey(THEME_KEY);
        theme.setTitle(R.string.settings_theme);
        theme.setEntries(R.array.theme_entries);
        theme.setEntryValues(R.array.theme_values);
        // Matches the fallback in isLightTheme, so a fresh install and an unset key both read as
        // light.
        theme.setDefaultValue("light");
        // ListPreference fills %s with the label of the chosen entry, so the row always shows the
        // current theme.
        theme.setSummary("%s");
        theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new theme applies when the screens are drawn again.
                getActivity().recreate();
                // True lets the new value be stored; false would keep the old theme even after the
                // recreate.
                return true;
            }
        });
        screen.addPreference(theme);
        // Keys come out as open_ plus the channel, for example open_push_notification for this
        // row.
        screen.addPreference(entry(R.string.settings_pushnotifications, "push_notification"));
        screen.addPreference(entry(R.string.settings_feedpersonalization, "feed_settings"));
        // Each fragment is made once here, and the same instance is shown on every tap of its row.
        screen.addPreference(entry(R.string.email_notification_setting, EmailNotificationSettingsFragment.newInstance()));
        screen.addPreference(entry(R.string.setting_public_profile, PublicProfileSettingsFragment.newInstance()));
        screen.addPreference(entry(R.string.settings_editdiscussioncard, EditDiscussionCardSettingsFragment.newInstance()));
        screen.addPreference(entry(R.string.settings_editdiscussionview, EditDiscussionViewSettingsFragment.newInstance()));
        screen.addPreference(entry(R.string.settings_editslowconnection, SlowConnectionSettingsFragment.newInstance()));
        screen.addPreference(entry(R.string.settings_edittimeformat, TimeFormatSettingsFragment.newInstance()));
        // Only the two-argument factory sets forumStatus, so the plain settings home never has
        // this row.
        if (forumStatus != null) {
            Preference forum = new Preference(getActivity());
            forum.setTitle(R.string.forum_specific_setttings);
            forum.setSummary(forumStatus.tapatalkForum.getName());
            forum.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), AdvanceSettingActivity.class);
                    // The forum row always asks for the forum_notification channel and hands over
                    // the forum three ways: the forum bean, the whole status and its name.
                    intent.putExtra("channel", "forum_notification");
                    intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
                    intent.putExtra("forumStatus", forumStatus);
                    intent.putExtra("forum_name", forumStatus.tapatalkForum.getName());
                    startActivity(intent);
                    return true;
                }
            });
            screen.addPreference(forum);
        }
        setPreferenceScreen(screen);
    }

    /** A row that opens the settings screen of a channel. */
    private Preference entry(int title, final String channel) {
        Preference entry = new Preference(getActivity());
        entry.setTitle(title);
        entry.setKey("open_" + channel);
        entry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), SettingsActivity.class).putExtra("channel", channel));
                return true;
            }
        });
        return entry;
    }

    /** A row that shows a settings screen in place of this one; back returns here. */
    private Preference entry(int title, final PreferenceFragment screen) {
        Preference entry = new Preference(getActivity());
        entry.setTitle(title);
        entry.setKey("open_" + screen.getClass().getSimpleName());
        entry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Needs a content_frame container in the host activity's layout; with a null
                // back-stack name the entry can only be popped, not found by name.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, screen).addToBackStack(null).commit();
                return true;
            }
        });
        return entry;
    }

    /**
     * The file is opened on each call and is private to the app.
     */
    private static SharedPreferences remote(Context context) {
        return context.getSharedPreferences(REMOTE_CACHE, Context.MODE_PRIVATE);
    }

    public static boolean isLightTheme(Context context) {
        // Any stored value other than dark counts as light, and so does a missing key.
        return !"dark".equals(PreferenceManager.getDefaultSharedPreferences(context).getString(THEME_KEY, "light"));
    }

    public static boolean isDarkTheme(Context context) {
        return !isLightTheme(context);
    }

    /** How often forums push: 1 at once, 2 once a day, 0 never. */
    public static int getForumPushStatus(Context context) {
        // A missing key gives 1, so pushes arrive at once until a choice has been stored.
        return remote(context).getInt("NotificationForumStatus", 1);
    }

    public static boolean isRecommendForumPushEnabled(Context context) {
        // The two recommendation pushes and the follow push all default to on when their key was
        // never written.
        return remote(context).getBoolean("pushsetting_recommend_forum", true);
    }

    public static boolean isRecommendTopicPushEnabled(Context context) {
        return remote(context).getBoolean("pushsetting_recommend_topic", true);
    }

    public static boolean isFollowPushEnabled(Context context) {
        return remote(context).getBoolean("NotificationFollow", true);
    }

    /** The kind of account that gets the forums' pushes: 0 none, else the one this device has. */
    public static int getAccountType(Context context) {
        // Defaults to 1 when unset, so a device with no stored choice does not read as none.
        return remote(context).getInt("account_type", 1);
    }
}
