/*
 * Builds a notification settings screen in code when the host activity is created, with four
 * categories: push toggles, delivery frequency and grouping, sound, vibration and silent hours,
 * and read-only network status. Toggle changes go to a server through PushSettingsClient, or
 * through a URL from AjaxUrlBuilder sent by ActionDispatcher, and several are also mirrored into
 * the "pushsetting_remote_cache" preferences file. Silent hours are picked with TimePickerDialogs,
 * stored as "HH:mm" strings in default shared preferences, and held in static fields that every
 * instance shares. The listeners reach back into fields set during the build: activity,
 * pushSettingsClient, remoteCachePrefs, frequencyLabels and the silent-mode preferences.
 */
package com.syledor.tapatalkpro.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.TimePicker;

import com.google.android.gcm.GCMRegistrar;
import com.syledor.tapatalkpro.action.ActionDispatcher;
import com.syledor.tapatalkpro.action.PushSettingsClient;
import com.syledor.tapatalkpro.ics.tapatalkid.GooglePlayServicesChecker;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tapatalkwere.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Preference screen for push notification settings, built entirely in onActivityCreated rather
 * than from an XML resource.
 */
public final class NotificationSettingsFragment extends PreferenceFragment {
    /**
     * Set in onActivityCreated and captured by every listener below, both as a Context and to
     * start activities.
     */
    ActionBarActivity activity;
    
    // fields
    Preference startTimePreference;
    /**
     * Assigned during the silent-mode build and enabled or disabled by the silent-mode checkbox
     * listener and the initial state check.
     */
    Preference endTimePreference;
    /**
     * Its summary is rewritten by both time pickers, so it must exist before either picker can
     * fire.
     */
    CheckBoxPreference silentModePreference;
    /**
     * Created in the network category; its summary is set once from the current push registration
     * id.
     */
    Preference pushTokenPreference;
    /**
     * Created before any preference, so every toggle listener can send updates through it.
     */
    PushSettingsClient pushSettingsClient;
    static String silentStartTime;
    static String silentEndTime;
    static String silentTimeScope;
    private PreferenceScreen preferenceScreen;
    /**
     * One calendar shared by both time pickers; each pick overwrites its hour and minute before
     * formatting.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Taken from the calendar when the fragment is constructed and never updated, so both pickers
     * open at that moment's time, not at the stored silent times.
     */
    int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
    int minuteOfHour = calendar.get(Calendar.MINUTE);
    /**
     * Index order must match the frequency entry values: 0 instantly, 1 once a day, 2 none.
     */
    ArrayList<String> frequencyLabels;
    /**
     * Selected frequency position, shared by the initial summary and the change listener.
     */
    int frequencyIndex;
    /**
     * Same file the toggle listeners reopen by name; the frequency listener writes
     * NotificationForumStatus through this field.
     */
    SharedPreferences remoteCachePrefs;

    // Preferences Category
    private PreferenceCategory recommendCategory;
    private PreferenceCategory frequencyCategory;
    private PreferenceCategory silentModeCategory;
    private PreferenceCategory networkCategory;
    /**
     * Kept as a field but used only while setting the title and up navigation below.
     */
    private ActionBar actionBar;
	

    
    // ======================
    // onActivityCreated
    // ======================
    
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Fragments call this after the activity exists, so getActivity() normally returns it
        // here.
        super.onActivityCreated(savedInstanceState);
        activity = (ActionBarActivity) getActivity();
        
        // Without an activity no resources or preferences can be built, so the whole screen is
        // skipped.
        if (activity == null) return;
        
        // Actionbar title & icon
        actionBar = activity.getSupportActionBar();
        // Shows the home icon and up arrow; what happens when it is pressed is left to the
        // activity.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(activity.getString(R.string.notification_push_setting_title));
        
        // Set frequency label
        frequencyLabels = new ArrayList<>();
        // Labels are added in the same order as the entry values "instantly", "once a day",
        // "none".
        frequencyLabels.add(activity.getString(R.string.push_instantly));
        frequencyLabels.add(activity.getString(R.string.push_once_a_day));
        frequencyLabels.add(activity.getString(R.string.push_none));
        // Maps the stored forum push status to a list position: status 1 gives index 0, status 2
        // gives index 1, status 0 gives index 2. For example, status 2 makes the summary the "once
        // a day" label. Any other status leaves frequencyIndex at its previous value, which is 0
        // on a fresh instance.
        switch (ThemeSettings.getForumPushStatus(activity)) {
            case 2:
                frequencyIndex = 1;
                break;
                
            case 1:
                frequencyIndex = 0;
                break;
                
            case 0:
            	frequencyIndex = 2;
                break;
        }
        
        // Initialize
        remoteCachePrefs = activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
        pushSettingsClient = new PushSettingsClient(activity);
        // A fresh screen is created and installed on every call; categories are added to it below
        // only while their fields are still null.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);


        // Push Settings Category
        if (recommendCategory == null) {
            recommendCategory = new PreferenceCategory(activity);
            recommendCategory.setTitle(activity.getString(R.string.settings_tapatalk_notifications));
            preferenceScreen.addPreference(recommendCategory);
            
            // Tapatalk Recommendations
            CheckBoxPreference recommendForumPref = new CheckBoxPreference(activity);
            // With a key set, the checkbox saves its checked state in the preference manager's
            // shared preferences under that key.
            recommendForumPref.setKey("pushsetting_recommend_forum");
            recommendForumPref.setTitle(R.string.tapatalk_recommendations);
            // The default only applies when nothing is stored under the key yet.
            recommendForumPref.setDefaultValue(ThemeSettings.isRecommendForumPushEnabled(activity));
            recommendForumPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                	// Sends 1 for checked and 0 for unchecked, then mirrors the boolean into the
                	// remote cache. Returning true lets the checkbox accept and save the new
                	// state.
                	pushSettingsClient.updatePushSetting("NotificationRecommendedForum", (Boolean) newValue ? 1 :0);
                    // Store value and commit it to remote cache as well
                    Editor remotePrefsEditor = activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).edit();
                    remotePrefsEditor.putBoolean("pushsetting_recommend_forum", (Boolean) newValue);
                    remotePrefsEditor.commit();
                    return true;
                }
            });
            recommendCategory.addPreference(recommendForumPref);
            
            // Your Daily Picks
            CheckBoxPreference recommendTopicPref = new CheckBoxPreference(activity);
            // Same pattern as the forum toggle, with its own server setting name and cache key.
            recommendTopicPref.setKey("pushsetting_recommend_topic");
            recommendTopicPref.setTitle(R.string.settings_dailypicks);
            recommendTopicPref.setDefaultValue(ThemeSettings.isRecommendTopicPushEnabled(activity));
            recommendTopicPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                	pushSettingsClient.updatePushSetting("NotificationRecommendedTopic", (Boolean) newValue ? 1 :0);
                    // Store value and commit it to remote cache as well
                    Editor remotePrefsEditor = activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).edit();
                    remotePrefsEditor.putBoolean("pushsetting_recommend_topic", (Boolean) newValue);
                    remotePrefsEditor.commit();
                    return true;
                }
            });
            recommendCategory.addPreference(recommendTopicPref);
            
            // Follow
            CheckBoxPreference followPref = new CheckBoxPreference(activity);
            // The key doubles as the server setting name and the remote cache key, unlike the two
            // toggles above.
            followPref.setKey("NotificationFollow");
            followPref.setTitle(R.string.follow_push_settings);
            followPref.setDefaultValue(ThemeSettings.isFollowPushEnabled(activity));
            followPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                	pushSettingsClient.updatePushSetting("NotificationFollow", (Boolean) newValue ? 1 :0);
                    // Store value and commit it to remote cache as well
                    Editor remotePrefsEditor = activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE).edit();
                    remotePrefsEditor.putBoolean("NotificationFollow", (Boolean) newValue);
                    remotePrefsEditor.commit();
                    return true;
                }
            });
            recommendCategory.addPreference(followPref);

            // New Chat Message
            CheckBoxPreference chatPref = new CheckBoxPreference(activity);
            chatPref.setKey("NotificationChat");
            chatPref.setTitle(R.string.notification_push_setting_new_chat_message);
            // Default comes from default shared preferences under the same key, and is true when
            // absent.
            chatPref.setDefaultValue(PreferenceHelper.getDefaultPrefs(activity).getBoolean("NotificationChat", true));
            chatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The chat toggles use a separate route: a URL built for this setting and
                    // value, sent with null as the last argument. Nothing is written to the remote
                    // cache.
                    String url = AjaxUrlBuilder.buildPushSettingUrl(activity, "NotificationChat", (Boolean) newValue ? 1 :0);
                    ActionDispatcher.sendRequest(activity, url, null);
                    return true;
                }
            });
            recommendCategory.addPreference(chatPref);
            
            // New Group Chat Message
            CheckBoxPreference chatGroupPrivatePref = new CheckBoxPreference(activity);
            chatGroupPrivatePref.setKey("NotificationChatGroupPrivate");
            chatGroupPrivatePref.setTitle(R.string.notification_push_setting_new_group_chat_message);
            chatGroupPrivatePref.setDefaultValue(PreferenceHelper.getDefaultPrefs(activity).getBoolean("NotificationChatGroupPrivate", true));
            chatGroupPrivatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same route as the chat toggle, for the private group chat setting.
                    String url = AjaxUrlBuilder.buildPushSettingUrl(activity, "NotificationChatGroupPrivate", (Boolean) newValue ? 1 :0);
                    ActionDispatcher.sendRequest(activity, url, null);
                    return true;
                }
            });
            recommendCategory.addPreference(chatGroupPrivatePref);
            
            // New Public Group Chat Message
            CheckBoxPreference chatGroupPublicPref = new CheckBoxPreference(activity);
            chatGroupPublicPref.setKey("NotificationChatGroupPublic");
            chatGroupPublicPref.setTitle(R.string.new_public_group_chat_message);
            chatGroupPublicPref.setDefaultValue(PreferenceHelper.getDefaultPrefs(activity).getBoolean("NotificationChatGroupPublic", true));
            chatGroupPublicPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same route again, for the public group chat setting.
                    String url = AjaxUrlBuilder.buildPushSettingUrl(activity, "NotificationChatGroupPublic", (Boolean) newValue ? 1 :0);
                    ActionDispatcher.sendRequest(activity, url, null);
                    return true;
                }
            });
            recommendCategory.addPreference(chatGroupPublicPref);
        }
        
        
        // Frequency & Selection Category
        if (frequencyCategory == null) {
            frequencyCategory = new PreferenceCategory(activity);
            frequencyCategory.setTitle(activity.getString(R.string.notification_push_setting_selection_frequency));
            preferenceScreen.addPreference(frequencyCategory);
            
            // Frequency
            final ListPreference frequencyPref = new ListPreference(activity);
            frequencyPref.setTitle(activity.getString(R.string.notification_push_setting_delivery_frequency));
            // The summary, the entries and the initial value all come from frequencyIndex, so they
            // start out in agreement.
            frequencyPref.setSummary(frequencyLabels.get(frequencyIndex));
            frequencyPref.setEntries(frequencyLabels.toArray(new String[frequencyLabels.size()]));
            // This list has no key, so it saves nothing itself; the choice lives in the remote
            // cache and on the server.
            frequencyPref.setEntryValues(new String[]{
                    "instantly", "once a day", "none"
            });
            frequencyPref.setValueIndex(frequencyIndex);
            frequencyPref.setDialogTitle(activity.getString(R.string.push_timeliness));
            frequencyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The fallback of 1 is only used if the value matches none of the three fixed
                    // entry values.
                    int forumStatus = 1;
                    
                    // Each entry value sets both the status code and the label position. For
                    // example, "once a day" gives status 2 and index 1, the inverse of the mapping
                    // at startup.
                    switch (newValue.toString()) {
                        case "instantly":
                            forumStatus = 1;
                            frequencyIndex = 0;
                            break;
                            
                        case "once a day":
                            forumStatus = 2;
                            frequencyIndex = 1;
                            break;
                            
                        case "none":
                            forumStatus = 0;
                            frequencyIndex = 2;
                            break;
                    }
                    
                    // Store value and commit it to remote cache as well
                    remoteCachePrefs.edit().putInt("NotificationForumStatus", forumStatus).commit();
                    
                    // Set summary
                    preference.setSummary(frequencyLabels.get(frequencyIndex));
                    // The value sent is read back through ThemeSettings.getForumPushStatus rather
                    // than passed from forumStatus, so the update depends on what that method
                    // returns after the write above.
                    pushSettingsClient.updatePushSetting("NotificationForumStatus", ThemeSettings.getForumPushStatus(activity));
                    return true;
                }
            });
            frequencyCategory.addPreference(frequencyPref);


            // Subscription grouping
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            final ListPreference groupingPref = new ListPreference(activity);
            groupingPref.setEntries(R.array.subscribe_grouping);
            groupingPref.setEntryValues(R.array.subscribe_grouping_value);
            // The default applies under the key notification_subscribe_grouping, while the shown
            // value comes from notification_subscribe_grouping_1.
            groupingPref.setDefaultValue("2");
            groupingPref.setDialogTitle(R.string.settings_subscription_grouping);
            groupingPref.setKey("notification_subscribe_grouping");
            groupingPref.setTitle(R.string.settings_subscription_grouping);
            // Loads the stored choice from the "_1" key, or "2" when absent.
            groupingPref.setValue(sharedPreferences.getString("notification_subscribe_grouping_1", "2"));
            // getEntry returns the label at the value's index, or null when the value is not among
            // the entry values.
            groupingPref.setSummary(groupingPref.getEntry());
            groupingPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Updates the summary to the label at the chosen value's index, sets the
                    // value, and commits it under the "_1" key so it shows on the next build.
                    String newValueString = newValue.toString();
                    int indexOfValue = groupingPref.findIndexOfValue(newValueString);
                    groupingPref.setSummary(groupingPref.getEntries()[indexOfValue]);
                    groupingPref.setValue(newValueString);
                    sharedPreferences.edit().putString("notification_subscribe_grouping_1", newValueString).commit();
                    return true;
                }
            });
            frequencyCategory.addPreference(groupingPref);


            // Specific
            Preference specificPref = new Preference(activity);
            specificPref.setTitle(activity.getString(R.string.notification_push_setting_selection_specific));
            specificPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the per-forum settings activity; the channel extra names which list it
                    // should show.
                    Intent specificIntent = new Intent(activity, AdvanceSettingActivity.class);
                    specificIntent.putExtra("channel", "forum_list_notification");
                    activity.startActivity(specificIntent);
                    return true;
                }
            });
            frequencyCategory.addPreference(specificPref);
        }


        // Advanced Category (sound, vibration, silent mode)
        if (silentModeCategory == null) {
            // Sound, vibration and silent-hours preferences, built once per instance.
            silentModeCategory = new PreferenceCategory(activity);
            silentModeCategory.setTitle(activity.getString(R.string.notification_push_setting_selection_advance));
            preferenceScreen.addPreference(silentModeCategory);
            
            // Sound
            String defInputUri = "content://settings/system/notification_sound";
            String strRingtoneUri = PreferenceHelper.getDefaultPrefs(activity).getString("tapatalk_ringtone", defInputUri);

            // With this key the picker saves the chosen ringtone URI under tapatalk_ringtone; the
            // default is only the value already read from that key or the fallback.
            RingtonePreference ringtone = new RingtonePreference(activity);
            ringtone.setKey("tapatalk_ringtone");
            ringtone.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
            ringtone.setDefaultValue(strRingtoneUri);
            ringtone.setTitle(R.string.account_settings_ringtone);
            silentModeCategory.addPreference(ringtone);
            
            // Vibrate when
            final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            final String KEY_VIBRATE_WHEN = "tapatalk_vibrate_when2";
            // Shows the stored vibrate choice, default "1", from the same key it saves to.
            final ListPreference soundVibrate = new ListPreference(activity);
            soundVibrate.setEntries(R.array.account_settings_vibrate_when_entries);
            soundVibrate.setEntryValues(R.array.account_settings_vibrate_when_values);
            soundVibrate.setDefaultValue("1");
            soundVibrate.setKey(KEY_VIBRATE_WHEN);
            soundVibrate.setTitle(R.string.account_settings_vibrate_when_label);
            soundVibrate.setDialogTitle(R.string.account_settings_vibrate_when_label);
            soundVibrate.setValue(defaultPrefs.getString(KEY_VIBRATE_WHEN, "1"));
            soundVibrate.setSummary(soundVibrate.getEntry());
            soundVibrate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only refreshes the summary to the label at the chosen value's index;
                    // returning true lets the list save the value under its key.
                    int indexOfValue = soundVibrate.findIndexOfValue(newValue.toString());
                    CharSequence text = soundVibrate.getEntries()[indexOfValue];
                    preference.setSummary(text);
                    return true;
                }
            });
            silentModeCategory.addPreference(soundVibrate);
            
            // These fields are static, so they outlive this fragment. While they are still null in
            // this process, they start from the stored times, or 00:00 to 08:00.
            final SharedPreferences silentTimePrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            if (silentStartTime == null) silentStartTime = silentTimePrefs.getString("silent_begin", "00:00");
            if (silentEndTime == null) silentEndTime = silentTimePrefs.getString("silent_end", "08:00");
            if (silentTimeScope == null) silentTimeScope = silentStartTime + " ~ " + silentEndTime;
            
            // Silent Mode
            silentModePreference = new CheckBoxPreference(activity);
            silentModePreference.setKey("tapatalk_silentmode_2");
            // Silent mode counts as on until the user clears it.
            silentModePreference.setDefaultValue(true);
            silentModePreference.setTitle(R.string.SETTING_SILENT_MODE);
            // Prefers the range last saved by a time picker under time_scope, falling back to the
            // static range built above.
            silentModePreference.setSummary(silentTimePrefs.getString("time_scope", silentTimeScope));
            silentModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Checking or clearing silent mode enables or disables both time rows. The
                    // listener uses startTimePreference and endTimePreference, which are assigned
                    // below before any user change can fire it.
                    if ((Boolean) newValue) {
                        startTimePreference.setEnabled(true);
                        endTimePreference.setEnabled(true);
                    } else {
                        startTimePreference.setEnabled(false);
                        endTimePreference.setEnabled(false);
                    }
                    
                    return true;
                }
            });
            silentModeCategory.addPreference(silentModePreference);
            
            // Start time
            final SharedPreferences startTimePref = PreferenceManager.getDefaultSharedPreferences(activity);
            // Tapping this row opens a 24-hour picker; its summary shows the stored start time,
            // default "00:00".
            startTimePreference = new Preference(activity);
            startTimePreference.setTitle(getString(R.string.start_time));
            startTimePreference.setKey("silent_mode_start_time");
            startTimePreference.setSummary(startTimePref.getString("silent_begin", "00:00"));
            startTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // The picker opens at the time the fragment was constructed, and the final
                    // true selects the 24-hour view.
                    new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker view, int hourOfDayParam, int minute) {
                            // Formats only hour and minute as "HH:mm", for example 22 and 5 become
                            // "22:05". The new start is joined with the in-memory end time, both
                            // values are committed, and both summaries are refreshed.
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDayParam);
                            calendar.set(Calendar.MINUTE, minute);
                            silentStartTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
                            silentTimeScope = silentStartTime + " ~ " + silentEndTime;
                            Editor editor = startTimePref.edit();
                            editor.putString("silent_begin", new SimpleDateFormat("HH:mm").format(calendar.getTime()));
                            editor.putString("time_scope", silentTimeScope);
                            editor.commit();
                            startTimePreference.setSummary(startTimePref.getString("silent_begin", "00:00"));
                            silentModePreference.setSummary(silentTimeScope);
                        }
                    }, hourOfDay, minuteOfHour, true).show();
                    
                    return true;
                }
            });
            silentModeCategory.addPreference(startTimePreference);
            
            // End time
            final SharedPreferences endTimePref = startTimePref;
            endTimePreference = new Preference(activity);
            endTimePreference.setTitle(getString(R.string.end_time));
            endTimePreference.setKey("silent_mode_end_time");
            // Shows the stored end time, or "08:00" when none is stored.
            endTimePreference.setSummary(endTimePref.getString("silent_end", "08:00"));
            endTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // Same as the start picker, but it updates the end time and silent_end.
                    new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker view, int hourOfDayParam, int minute) {
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDayParam);
                            calendar.set(Calendar.MINUTE, minute);
                            silentEndTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
                            // This joins the in-memory start time, read from "silent_begin" when
                            // the screen first opened, with the new end. For example, start "00:00"
                            // and end 7:30 give "00:00 ~ 07:30".
                            silentTimeScope = silentStartTime + " ~ " + silentEndTime;
                            Editor editor = endTimePref.edit();
                            editor.putString("silent_end", new SimpleDateFormat("HH:mm").format(calendar.getTime()));
                            editor.putString("time_scope", silentTimeScope);
                            editor.commit();
                            endTimePreference.setSummary(endTimePref.getString("silent_end", "08:00"));
                            silentModePreference.setSummary(silentTimeScope);
                        }
                    }, hourOfDay, minuteOfHour, true).show();
                    
                    return true;
                }
            });
            silentModeCategory.addPreference(endTimePreference);
            
            // Set enable status
            if (silentModePreference.isChecked()) {
                startTimePreference.setEnabled(true);
                endTimePreference.setEnabled(true);
            } else {
                startTimePreference.setEnabled(false);
                endTimePreference.setEnabled(false);
            }
        }
        
        
        // Network Status Category
        if (networkCategory == null) {
            // Read-only status rows, computed once when the category is built and not refreshed
            // while the screen is open.
            networkCategory = new PreferenceCategory(activity);
            networkCategory.setTitle(activity.getString(R.string.notification_push_setting_network_status));
            preferenceScreen.addPreference(networkCategory);
            
            // Google Play Service (0 means installed)
            String playServiceName = GooglePlayServicesChecker.checkAvailability(activity) == 0 ?
                                getString(R.string.notification_google_server_installed) :
                                getString(R.string.notification_google_server_not_install);
            // No click listener, so the row only displays the Play Services status.
            Preference playServicePref = new Preference(activity);
            playServicePref.setTitle(activity.getString(R.string.notification_push_setting_google_play_service));
            playServicePref.setSummary(playServiceName);
            networkCategory.addPreference(playServicePref);
            
            // Push Token
            pushTokenPreference = new Preference(activity);
            pushTokenPreference.setTitle(activity.getString(R.string.notification_push_token));
            // The summary reports OK only when the push registration id is non-empty.
            if (!StringUtil.isEmpty(GCMRegistrar.getRegistrationId(activity)))
                pushTokenPreference.setSummary(activity.getString(R.string.notification_push_setting_status_ok));
            else
                pushTokenPreference.setSummary(activity.getString(R.string.notification_push_setting_missing_push_token));
            networkCategory.addPreference(pushTokenPreference);
            
            // Push Server Connection
            String serverConnStatus = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_connecte_service", false) ?
                                        getString(R.string.notification_push_setting_connected) :
                                        getString(R.string.notification_push_setting_not_connected);
            Preference serverConnPref = new Preference(activity);
            serverConnPref.setTitle(activity.getString(R.string.nofification_push_server_connection));
            serverConnPref.setSummary(serverConnStatus);
            networkCategory.addPreference(serverConnPref);
        }
    }


	/**
	 * Creates the fragment with no arguments; all setup happens later in onActivityCreated.
	 */
	public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }
}
