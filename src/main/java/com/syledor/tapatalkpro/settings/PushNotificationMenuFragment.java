/*
 * Builds a menu of notification-settings entries and routes every click to AdvanceSettingActivity,
 * the clicked entry's key choosing the "channel" value passed along. The screen, the tracking
 * event and the action bar are set up in onActivityCreated, and the action bar is set up again
 * whenever the fragment is shown after being hidden. The Tapatalk notification entry is shown only
 * when StringUtil does not report those notifications hidden.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;

import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

/**
 * Three entries, each opening AdvanceSettingActivity with a different "channel" extra.
 */
public final class PushNotificationMenuFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener {
    /**
     * Used as context for every preference, for the action bar and for each Intent, so it must be
     * set before any of these run.
     */
    private BaseActivity activity;

    /**
     * Activity is held in a field, not in arguments. A fragment recreated by the system has it
     * null, which onActivityCreated covers.
     */
    public static PushNotificationMenuFragment newInstance(BaseActivity activity) {
        PushNotificationMenuFragment fragment = new PushNotificationMenuFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the host activity; the cast requires it to be a BaseActivity.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        TapatalkTracker.getInstance();
        // Logs one event per onActivityCreated, so a re-created fragment logs again.
        TapatalkTracker.trackEvent("Profile_Private View: Settings", TapatalkTracker.TrackerType.ALL);
        // Theme is applied before any preference views are created.
        ThemeHelper.applyAppTheme(activity);
        configureActionBar();
        // The screen is rebuilt from scratch each time, so entries never pile up across
        // re-creation.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        Preference forumNotifications = new Preference(activity);
        forumNotifications.setTitle(activity.getString(R.string.settings_site_notifications));
        // Each key is what onPreferenceClick switches on to pick the channel.
        forumNotifications.setKey("settings_forumnotifications");
        forumNotifications.setOnPreferenceClickListener(this);
        preferenceScreen.addPreference(forumNotifications);
        // Entry exists only when Tapatalk notifications are not hidden, so its click case can be
        // unreachable.
        if (!StringUtil.isTapatalkNotificationHidden(activity)) {
            Preference notifications = new Preference(activity);
            notifications.setTitle(activity.getString(R.string.settings_tapatalk_notifications));
            notifications.setKey("settings_tapatalk_notifications");
            notifications.setOnPreferenceClickListener(this);
            preferenceScreen.addPreference(notifications);
        }
        Preference advanceSettings = new Preference(activity);
        advanceSettings.setTitle(activity.getString(R.string.settings_alert_and_grouping));
        // Key spelling must match the case label in onPreferenceClick exactly.
        advanceSettings.setKey("prefernece.notification");
        advanceSettings.setOnPreferenceClickListener(this);
        preferenceScreen.addPreference(advanceSettings);

        // Attached only after all entries are added, so the list appears complete.
        setPreferenceScreen(preferenceScreen);
    }

    /**
     * Title and up button are reapplied each time this fragment is shown again.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        configureActionBar();
    }

    /**
     * With no support action bar, nothing is changed, including the spinner.
     */
    private void configureActionBar() {
        // Relies on activity already being set, which onActivityCreated ensures before its first
        // call.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Turns off the spinner first so the plain title set below is what shows.
            activity.disableSpinner();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setSubtitle(null);
            actionBar.setTitle(R.string.settings_pushnotifications);
        }
    }

    /**
     * Always reports the click as handled, including keys with no case.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Example: a click on "settings_forumnotifications" starts AdvanceSettingActivity with
        // channel "forum_list_notification".
        switch (preference.getKey()) {
            case "prefernece.notification":
                {
                    // Each case starts the activity from this fragment, with the stored activity
                    // as the Intent context.
                    Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                    intent.putExtra("channel", "advance_notification");
                    startActivity(intent);
                    break;
                }
            case "settings_forumnotifications":
                {
                    Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                    intent.putExtra("channel", "forum_list_notification");
                    startActivity(intent);
                    break;
                }
            case "settings_tapatalk_notifications":
                {
                    Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                    intent.putExtra("channel", "tapatalk_push_settings");
                    startActivity(intent);
                    break;
                }
        }
        return true;
    }
}
