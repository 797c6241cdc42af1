/*
 * Drives the home screen's feed tab with Robolectric. followCooking follows the cooking forum as
 * alice and waits until the web API's accounts section for this device holds the forum's id. Each
 * test then reads the feed by building every card through the list adapter and taking its title.
 * The tests check an empty feed, the followed forum's topics, and how the new-discussion switch in
 * the feed settings changes them. They also open a card and its avatar, and dislike or share a
 * card through its more dialog. After each change they launch the home again, so the feed is
 * reread and not just the first adapter.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.follow.ForumFollowAction;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.IgnoredDiscussion;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;
import com.syledor.tapatalkpro.settings.FeedSettingsFragment;
import com.syledor.tapatalkpro.settings.SettingsAdapter;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The home's feed: cooking's topics as cards, opened, disliked and shared, on both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * The rule supplies forums.server, whose forumUrl gives each forum's address. The helpers need
     * it before any forum is stored.
     */
    @Rule
    public final StandInForums forums = new StandInForums();

    /** Follows cooking as alice, the way a follow from the app sends it to the web API. */
    private TapatalkForum followCooking() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        // The id is the absolute hash of the path. Tests can rebuild the same id from "cooking"
        // without keeping the forum object.
        forum.setId(Math.abs("cooking".hashCode()));
        forum.setName("Cooking Corner");
        forum.setUrl(forums.server.forumUrl("cooking"));
        forum.setUserName("alice");
        forum.setUnEncodePassword("alice-pass");
        // The forum is stored locally before the follow action runs, so the action works on a
        // forum FollowStore already holds.
        FollowStore.addForum(RuntimeEnvironment.getApplication(), forum);
        new ForumFollowAction(RuntimeEnvironment.getApplication()).follow(forum);
        String device = AjaxUrlBuilder.getDeviceId(RuntimeEnvironment.getApplication());
        // The follow reaches the web API asynchronously. Returning before the forum id shows up as
        // a string key in the device's accounts section would let the feed load before the server
        // knows about the follow.
        AppHost.idleUntil(() -> AppHost.webApi().section(device, "accounts").containsKey(String.valueOf(forum.getId())));
        return forum;
    }

    /** The home's feed tab, once it has answered. */
    private static ListView feed(Activity home) throws Exception {
        // Clicking the tab starts its load.
        home.findViewById(R.id.tab_feed).performClick();
        // The wait keys on the empty view's text, not on the list's count. That lets it end both
        // for a feed with no cards, as in the first assertion, and for one with cards.
        AppHost.idleUntil(() -> {
            TextView empty = (TextView) home.findViewById(R.id.feed_empty);
            return empty != null && empty.getText().toString().equals(home.getString(R.string.feed_empty));
        });
        return (ListView) home.findViewById(R.id.feed_list);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each card is built fresh through getView with no recycled view. The titles therefore
            // follow the adapter's current data even when the ListView has laid out no children.
            View card = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) card.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The card's more dialog, and the item picked from it. */
    private static void more(ListView list, int index, int item) {
        // The item index picks a row of the dialog's list; these tests use 2 to dislike and 1 to
        // share.
        list.getAdapter().getView(index, null, list).findViewById(R.id.moreaction_icon).performClick();
        // The latest dialog is taken to be the one the icon opened, so no other dialog may open
        // between the click and the pick.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    @Test
    public void theFeedListsTheFollowedForumsTopicsAsItsSwitchesSay() throws Exception {
        // Before any follow the feed has no cards.
        assertEquals(0, feed(AppHost.launch(null)).getAdapter().getCount());

        TapatalkForum forum = followCooking();
        ListView list = feed(AppHost.launch(null));
        // With only the trending switch on, the feed holds these two topics in this order.
        assertEquals(List.of("Sourdough starter help", "Weeknight pasta ideas"), titles(list));
        View card = list.getAdapter().getView(0, null, list);
        assertEquals("Cooking Corner", ((TextView) card.findViewById(R.id.subforum_name)).getText().toString());

        // The feed settings screen is reached through AdvanceSettingActivity with the channel
        // extra and the forum passed as a parcel.
        Activity settings = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AdvanceSettingActivity.class)
                .putExtra("channel", "site_feedsettings").putExtra("tapatalkforum", forum));
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        // Preference keys are a prefix plus the forum id, so each followed forum has its own pair
        // of switches.
        CheckBoxPreference trending = (CheckBoxPreference) screen.findPreference(FeedSettingsFragment.trendingPrefix + forum.getId());
        CheckBoxPreference newDiscussion = (CheckBoxPreference) screen.findPreference(FeedSettingsFragment.newDiscussionPrefix + forum.getId());
        assertTrue(trending.isChecked());
        assertFalse(newDiscussion.isChecked());
        // Only the change listener runs here; this call does not change the checkbox's own checked
        // state. The test checks the listener's effect on the web API.
        newDiscussion.getOnPreferenceChangeListener().onPreferenceChange(newDiscussion, true);
        String device = AjaxUrlBuilder.getDeviceId(settings);
        // The change is sent asynchronously, so the wait holds until the feed section for this
        // device carries the forum's id.
        AppHost.idleUntil(() -> AppHost.webApi().section(device, "feed").containsKey(String.valueOf(forum.getId())));
        // The new list shares no title with the trending pair. The switch changes which topics the
        // feed shows, not only how many.
        assertEquals(List.of("Soup season", "Cast iron or carbon steel?", "Knife sharpening schedule"),
                titles(feed(AppHost.launch(null))));
    }

    @Test
    public void aCardOpensItsTopicAndItsAvatarTheAuthorsProfile() throws Exception {
        followCooking();
        Activity home = AppHost.launch(null);
        ListView list = feed(home);
        // Tapping card 0, "Sourdough starter help", starts the thread activity.
        shadowOf(list).performItemClick(0);
        AppHost.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ThreadActivity thread = (ThreadActivity) AppHost.next(home);
        // The topic id is checked only after the thread has rows, so the activity has loaded.
        AppHost.idleUntil(() -> ForumScreens.rows(thread).size() > 0);
        assertEquals("11", thread.getIntent().getStringExtra("topic_id"));

        // The author area under the card opens ProfilesActivity for user "1". It asks the profile
        // to fetch the forum config first.
        list.getAdapter().getView(0, null, list).findViewById(R.id.forum_or_user_info_layout).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("userid"));
        assertTrue(profile.getBooleanExtra("need_get_config", false));
    }

    @Test
    public void dislikeRemovesTheCardAndListsItAsIgnoredAndShareOffersTheLink() throws Exception {
        TapatalkForum forum = followCooking();
        Activity home = AppHost.launch(null);
        ListView list = feed(home);
        // Item 2 dislikes card 0, and the same adapter drops from two cards to one without a
        // reload.
        more(list, 0, 2);
        assertEquals(1, list.getAdapter().getCount());

        Activity ignored = AppHost.launch(new Intent(home, FeedIgnoreDiscussionActivity.class).putExtra("tapatalkforum", forum));
        RecyclerView rows = (RecyclerView) ignored.findViewById(R.id.recycler_list);
        SettingsAdapter adapter = (SettingsAdapter) rows.getAdapter();
        // The ignored list loads asynchronously; the wait holds until it has exactly one
        // IgnoredDiscussion.
        AppHost.idleUntil(() -> adapter.getItems().size() == 1 && adapter.getItems().get(0) instanceof IgnoredDiscussion);
        assertEquals("Sourdough starter help", ((IgnoredDiscussion) adapter.getItems().get(0)).getTitle());
        // A fresh home launch also leaves out the disliked topic, so the dislike outlives the
        // adapter it was made in.
        assertEquals(List.of("Weeknight pasta ideas"), titles(feed(AppHost.launch(null))));

        // The original list now has "Weeknight pasta ideas", topic 10, at index 0, and item 1
        // shares it.
        more(list, 0, 1);
        AppHost.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The share starts a chooser, and the actual share intent rides in its EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the forum URL plus "/topic/10", a CRLF, then the title.
        assertEquals(forum.getUrl() + "/topic/10\r\nWeeknight pasta ideas", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
