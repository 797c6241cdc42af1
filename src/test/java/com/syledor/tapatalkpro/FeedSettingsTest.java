/*
 * Tests a followed forum's feed settings under Robolectric: reaching them from the feed
 * personalisation list, opening them without a forum, saving a feed switch, unfollowing, and
 * opening the ignored-discussions and subforum screens. Before each test, forum 7, Cooking Corner,
 * is added to FollowStore. That gives the personalisation list a row for it and lets
 * AdvanceSettingActivity be started with it as the tapatalkforum extra. Results are checked as
 * intents Robolectric records or as entries in the WebApiServer sections for this device.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;
import com.syledor.tapatalkpro.settings.FeedSettingsFragment;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedSettingsTest {

    /**
     * Taken from AppHost before each test and read by device id.
     */
    private WebApiServer webApi;
    private TapatalkForum forum;

    @Before
    public void followAForum() throws Exception {
        webApi = AppHost.webApi();
        forum = new TapatalkForum();
        forum.setId(7);
        forum.setName("Cooking Corner");
        forum.setUrl("http://127.0.0.1:1/forums/cooking");
        // Adding the forum to FollowStore is what gives feed_settings a Cooking Corner row.
        FollowStore.addForum(RuntimeEnvironment.getApplication(), forum);
    }

    private static PreferenceFragment screen(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Activity forumFeedSettings() throws Exception {
        // The channel site_feedsettings must show FeedSettingsFragment, with the forum passed as
        // the tapatalkforum extra.
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AdvanceSettingActivity.class)
                .putExtra("channel", "site_feedsettings").putExtra("tapatalkforum", forum));
    }

    @Test
    public void feedPersonalisationListsTheFollowedForumAndOpensItsFeedSettings() throws Exception {
        Activity activity = SettingsTest.settings("feed_settings");
        Preference row = NotificationSettingsTest.byTitle(screen(activity).getPreferenceScreen(), "Cooking Corner");
        // The click listener is called directly, without going through the list. The started
        // intent is read back rather than a change on this screen.
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("site_feedsettings", next.getStringExtra("channel"));
        Activity forumSettings = AppHost.launch(next);
        assertEquals(screen(forumSettings).getClass(), FeedSettingsFragment.class);
        SettingsTest.assertPlainWords(activity);
        SettingsTest.assertPlainWords(forumSettings);
    }

    @Test
    public void aForumsFeedSettingsOpenEvenWithoutTheirForum() throws Exception {
        // Without the tapatalkforum extra, the activity must still show FeedSettingsFragment.
        Activity activity = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AdvanceSettingActivity.class)
                .putExtra("channel", "site_feedsettings"));
        assertEquals(FeedSettingsFragment.class, screen(activity).getClass());
    }

    @Test
    public void aForumsFeedSwitchIsKeptAndSentToTheWebApi() throws Exception {
        Activity activity = forumFeedSettings();
        CheckBoxPreference newDiscussions = (CheckBoxPreference) screen(activity)
                .findPreference(FeedSettingsFragment.newDiscussionPrefix + "7");
        // Calling the change listener with true acts as checking the box; it does not set the
        // checkbox's own state.
        newDiscussions.getOnPreferenceChangeListener().onPreferenceChange(newDiscussions, true);
        String device = AjaxUrlBuilder.getDeviceId(activity);
        // The feed section is keyed by forum id as a string, and the request follows the change,
        // hence the wait.
        AppHost.idleUntil(() -> webApi.section(device, "feed").containsKey("7"));

        Map<?, ?> switches = (Map<?, ?>) webApi.section(device, "feed").get("7");
        // One map per forum holds all its switches: the one turned on is sent as 1, and trending,
        // left alone, as 0.
        assertEquals(1, switches.get("new_discussion"));
        assertEquals(0, switches.get("trending"));
    }

    @Test
    public void unfollowingFromTheFeedSettingsDropsTheForum() throws Exception {
        Activity activity = forumFeedSettings();
        String device = AjaxUrlBuilder.getDeviceId(activity);
        // Seeds an accounts entry for forum 7 so that its removal can be observed.
        Map<String, Object> account = new java.util.HashMap<String, Object>();
        webApi.section(device, "accounts").put("7", account);
        Preference unfollow = NotificationSettingsTest.byTitle(screen(activity).getPreferenceScreen(), "Unfollow");
        // Confirming the dialog with its positive button unfollows, and the screen then finishes.
        unfollow.getOnPreferenceClickListener().onPreferenceClick(unfollow);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(activity::isFinishing);

        assertTrue(FollowStore.getFollowedForums(activity).isEmpty());
        // By this point FollowStore is already empty, and the account entry must also leave the
        // WebApiServer.
        AppHost.idleUntil(() -> !webApi.section(device, "accounts").containsKey("7"));
    }

    @Test
    public void theIgnoredDiscussionsAndSubforumScreensOpen() throws Exception {
        Activity activity = forumFeedSettings();
        Preference ignored = NotificationSettingsTest.byTitle(screen(activity).getPreferenceScreen(),
                activity.getString(R.string.ignore_discussions));
        // Ignore discussions must start FeedIgnoreDiscussionActivity, and launching that intent
        // must not finish straight away.
        ignored.getOnPreferenceClickListener().onPreferenceClick(ignored);
        Intent ignoredIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedIgnoreDiscussionActivity.class.getName(), ignoredIntent.getComponent().getClassName());
        assertFalse(AppHost.launch(ignoredIntent).isFinishing());

        Preference more = NotificationSettingsTest.byTitle(screen(activity).getPreferenceScreen(),
                activity.getString(R.string.add_more));
        // On this screen, Add more must lead to AllSubforumListActivity.
        more.getOnPreferenceClickListener().onPreferenceClick(more);
        Intent subforums = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllSubforumListActivity.class.getName(), subforums.getComponent().getClassName());
        assertFalse(AppHost.launch(subforums).isFinishing());
    }
}
