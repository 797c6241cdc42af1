/*
 * Tests of the notification settings screens in AdvanceSettingActivity, where the screen shown
 * depends on the intent's "channel" extra. The screens are checked by reading their
 * PreferenceFragment from content_frame and calling preference listeners directly, without clicks.
 * Effects are checked in the WebApiServer section for the device id, in shared preferences, and in
 * the hub's next started intent. One test also starts a ForumServer so a forum's push settings can
 * load and be saved back.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ForumServer;
import standin.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    /**
     * Set fresh before every test by startWebApi.
     */
    private WebApiServer webApi;

    @Before
    public void startWebApi() throws Exception {
        webApi = AppHost.webApi();
    }

    private static PreferenceFragment screen(Activity activity) {
        // Every screen puts its PreferenceFragment in content_frame; the cast fails if another
        // kind of fragment is there.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A depth-first search through nested groups for the first preference whose title equals the
     * text. String.valueOf lets a null title be compared without throwing; returns null when
     * nothing matches.
     */
    static Preference byTitle(android.preference.PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.equals(String.valueOf(preference.getTitle()))) {
                return preference;
            }
            // A group whose own title does not match is still searched inside, and its result is
            // kept only when something was found.
            if (preference instanceof android.preference.PreferenceGroup) {
                Preference found = byTitle((android.preference.PreferenceGroup) preference, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHubsRowsOpenTheirScreens() throws Exception {
        Activity hub = SettingsTest.settings("push_notification");
        // Each row holds the hub's preference key, the channel extra expected on the intent it
        // starts, and the simple class name of the fragment that intent shows.
        String[][] rows = {{"prefernece.notification", "advance_notification", "NotificationSettingsFragment"},
                {"settings_forumnotifications", "forum_list_notification", "PushSettingsFragment"},
                {"settings_tapatalk_notifications", "tapatalk_push_settings", "NotificationSettingsFragment"}};
        for (String[] row : rows) {
            Preference entry = screen(hub).findPreference(row[0]);
            // The click listener is called directly, so the preference does not need to be laid
            // out.
            entry.getOnPreferenceClickListener().onPreferenceClick(entry);
            // getNextStartedActivity takes the intent off the queue, so every row reads its own
            // intent and not one left from the row before.
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(row[1], next.getStringExtra("channel"));
            Activity opened = AppHost.launch(next);
            assertEquals(row[2], screen(opened).getClass().getSimpleName());
            SettingsTest.assertPlainWords(opened);
        }
    }

    @Test
    public void aForumsPushSettingsLoadFromTheWebApiShowWhatTheForumPushesAndSaveBack() throws Exception {
        // Port 0 lets the system choose a free port; forumUrl then gives the address the forum is
        // reached at.
        ForumServer forums = ForumServer.start(new java.io.File("stubs/forum-data.xml"), 0);
        try {
            TapatalkForum forum = new TapatalkForum();
            forum.setId(7);
            forum.setName("Cooking Corner");
            forum.setUrl(forums.forumUrl("cooking"));
            FollowStore.addForum(RuntimeEnvironment.getApplication(), forum);
            String device = AjaxUrlBuilder.getDeviceId(RuntimeEnvironment.getApplication());
            java.util.Map<String, Object> kept = new java.util.LinkedHashMap<String, Object>();
            // A saved sub of 0 under forum_7, whose number is the forum's id, so loading can be
            // seen when the subscribed box shows unchecked.
            kept.put("sub", 0);
            webApi.section(device, "push").put("forum_7", kept);

            // The forum goes into the extras as a whole object and is also followed above.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceSettingActivity.class)
                    .putExtra("channel", "forum_notification").putExtra("tapatalkforum", forum)
                    .putExtra("forum_name", forum.getName());
            // The controller is kept so the activity can be paused and stopped below, which is the
            // point where the save is awaited.
            org.robolectric.android.controller.ActivityController<AdvanceSettingActivity> controller =
                    org.robolectric.Robolectric.buildActivity(AdvanceSettingActivity.class, intent).setup();
            Activity activity = controller.get();
            // Preference keys start with the forum id, here 7, and the wait ends only once the
            // saved sub of 0 shows as unchecked.
            AppHost.idleUntil(() -> screen(activity).findPreference("7pushsetting_subscribed") != null
                    && !((CheckBoxPreference) screen(activity).findPreference("7pushsetting_subscribed")).isChecked());

            SettingsTest.assertPlainWords(activity);
            CheckBoxPreference newTopics = (CheckBoxPreference) screen(activity).findPreference("7pushsetting_newtopic");
            // The change listener is called with false, as if the box had been unchecked.
            newTopics.getOnPreferenceChangeListener().onPreferenceChange(newTopics, false);
            controller.pause().stop();
            // The save is finished when forum_7 holds newtopic 0.
            AppHost.idleUntil(() -> Integer.valueOf(0).equals(((java.util.Map<?, ?>) webApi.section(device, "push").get("forum_7")).get("newtopic")));
            // sub is still 0 after the save, so saving the new-topics change did not overwrite it.
            assertEquals(0, ((java.util.Map<?, ?>) webApi.section(device, "push").get("forum_7")).get("sub"));
        } finally {
            // Stops the forum server even when an assertion failed.
            forums.stop();
        }
    }

    @Test
    public void aForumThatDoesNotAnswerLeavesNoPushSettingsLoading() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(8);
        forum.setName("Closed Kitchen");
        // The forum is not followed, and no server is started for this address.
        forum.setUrl("http://127.0.0.1:1/forums/closed");
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AdvanceSettingActivity.class)
                .putExtra("channel", "forum_notification").putExtra("tapatalkforum", forum)
                .putExtra("forum_name", forum.getName()));
        // The progress dialog has to be showing right after launch, while the push settings are
        // loading.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        // Passes once the latest dialog is no longer showing, so the loading does not stay on
        // screen when the forum gives no answer.
        AppHost.idleUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAppPushToggleIsKeptAndSentToTheWebApi() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceSettingActivity.class)
                .putExtra("channel", "advance_notification");
        Activity activity = AppHost.launch(intent);
        CheckBoxPreference follow = (CheckBoxPreference) screen(activity).findPreference("NotificationFollow");
        // Called directly with false, as if the follow box had been unchecked.
        follow.getOnPreferenceChangeListener().onPreferenceChange(follow, false);
        String device = AjaxUrlBuilder.getDeviceId(activity);
        AppHost.idleUntil(() -> webApi.section(device, "push").containsKey("NotificationFollow"));

        // The web API holds the toggle as the integer 0, and ThemeSettings reports it as off.
        assertEquals(0, webApi.section(device, "push").get("NotificationFollow"));
        assertFalse(ThemeSettings.isFollowPushEnabled(activity));

        ListPreference frequency = (ListPreference) byTitle(screen(activity).getPreferenceScreen(),
                activity.getString(R.string.notification_push_setting_delivery_frequency));
        // The new value is handed to the listener as the string "once a day".
        frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "once a day");
        // The default of -1 tells a missing key apart from a stored value; the listener has to
        // have stored 2.
        assertEquals(2, activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE)
                .getInt("NotificationForumStatus", -1));
    }

    @Test
    public void aNewEndTimeJoinsTheStartTimeKeptBeforeARestart() throws Exception {
        // These static fields are set to null so values left behind by an earlier test in the same
        // process do not take the place of the preferences written below.
        for (String name : new String[] {"silentStartTime", "silentEndTime", "silentTimeScope"}) {
            java.lang.reflect.Field field = com.syledor.tapatalkpro.settings.NotificationSettingsFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            // set(null, null) works only on static fields; a null target is how reflection reaches
            // them.
            field.set(null, null);
        }
        android.content.SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes at once, so the screen sees these values when it is built.
        prefs.edit().putString("silent_begin", "22:00").putString("silent_end", "06:00")
                .putString("time_scope", "22:00 ~ 06:00").commit();
        Activity activity = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AdvanceSettingActivity.class)
                .putExtra("channel", "advance_notification"));
        Preference end = screen(activity).findPreference("silent_mode_end_time");
        // Calling the click listener opens the time picker, which the next line reads as the
        // latest dialog.
        end.getOnPreferenceClickListener().onPreferenceClick(end);
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The start time kept from before and the new end time are joined; 7:30 is written as
        // 07:30, with two digits for the hour.
        assertEquals("22:00 ~ 07:30", prefs.getString("time_scope", ""));
    }
}
