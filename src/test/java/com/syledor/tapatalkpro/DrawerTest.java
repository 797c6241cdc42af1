/*
 * Drives the forum's drawer and the home menu under Robolectric, covering alerts, topic search,
 * people, moderation queues and the settings entry, against forums from the StandInForums rule.
 * Most tests open a forum as a named user through ForumScreens, pick a drawer item, and wait until
 * the chosen fragment has a view. List rows are read by asking each adapter for its views
 * directly. Clicks that leave the screen are checked through the intent that Robolectric records
 * as the next started activity, without launching it, except for the settings test.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.ui.SearchKeyWordsLayout;
import com.syledor.tapatalkwere.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * JUnit makes a new test object for each test method, so every test gets a fresh
     * StandInForums, whose server is passed to ForumScreens.openForum.
     */
    @Rule
    public final StandInForums forums = new StandInForums();

    private SlidingMenuActivity open(String user, String item) throws Exception {
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, user);
        ForumScreens.openDrawerItem(forum, item);
        // Waits for both the fragment and its view, because callers read currentFragment.getView()
        // with no null check.
        AppHost.idleUntil(() -> forum.currentFragment != null && forum.currentFragment.getView() != null);
        return forum;
    }

    /** The rows of the list the drawer's screen shows, by the given text views. */
    private static List<String> rows(ListView list, int first, int second) {
        List<String> rows = new ArrayList<String>();
        // A null list gives an empty result rather than a NullPointerException, because the null
        // check sits in the loop condition.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built by the adapter with no view to recycle, so every row is read even
            // if the ListView would not lay it out.
            View row = list.getAdapter().getView(i, null, list);
            // A second id of 0 means one text per row. Otherwise the two texts are joined with " |
            // ", giving for example "bob | bob replied to Sourdough starter help".
            rows.add(ForumScreens.text(row, first) + (second == 0 ? "" : " | " + ForumScreens.text(row, second)));
        }
        return rows;
    }

    @Test(timeout = 60000)
    public void alertsListNewestFirstAndARowOpensItsTopic() throws Exception {
        SlidingMenuActivity forum = open("alice", "Alerts");
        assertEquals("Alerts", forum.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) forum.currentFragment.getView().findViewById(R.id.topic_list);
        // The list fills only after the alerts request answers, so the test waits for all three
        // rows before reading them.
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 3);
        // Expected newest first: carol's mention, then bob's reply, then bob's like.
        assertEquals(List.of("carol | carol mentioned you in Soup season", "bob | bob replied to Sourdough starter help",
                "bob | bob liked your post in Weeknight pasta ideas"), rows(list, R.id.pm_from, R.id.pm_subject));
        shadowOf(list).performItemClick(0);
        Intent thread = shadowOf(forum).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        // The first row is carol's mention, and it must open topic 13, passed as a string extra.
        assertEquals("13", thread.getStringExtra("topic_id"));
    }

    private static List<String> search(SlidingMenuActivity forum, String keyword) throws Exception {
        View screen = forum.currentFragment.getView();
        ((EditText) screen.findViewById(R.id.search_keyword)).setText(keyword);
        screen.findViewById(R.id.search_go).performClick();
        ListView results = (ListView) screen.findViewById(R.id.search_results);
        // search_empty reads "Loading…" while a request runs, so the wait ends on any other text,
        // including the no-match message.
        AppHost.idleUntil(() -> !ForumScreens.text(screen, R.id.search_empty).equals("Loading…"));
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            titles.add(ForumScreens.text(results.getAdapter().getView(i, null, results), R.id.title));
        }
        return titles;
    }

    @Test(timeout = 60000)
    public void searchFindsTopicsKeepsRecentKeywordsAndRefusesABlankOne() throws Exception {
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "alice");
        // The options menu exists only some time after the activity, so item 7004 is awaited
        // before it is performed. The wait that follows then needs the search_keyword field in the
        // new fragment.
        AppHost.idleUntil(() -> shadowOf(forum).getOptionsMenu().findItem(7004) != null);
        shadowOf(forum).getOptionsMenu().performIdentifierAction(7004, 0);
        AppHost.idleUntil(() -> forum.currentFragment.getView() != null
                && forum.currentFragment.getView().findViewById(R.id.search_keyword) != null);
        assertEquals(List.of("Weeknight pasta ideas"), search(forum, "pasta"));
        assertEquals(List.of("Sourdough starter help"), search(forum, "sourdough"));
        // A keyword with no matches gives an empty list, and the check below finds the no-match
        // text in search_empty.
        assertEquals(List.of(), search(forum, "risotto"));
        View screen = forum.currentFragment.getView();
        assertEquals("No topics match.", ForumScreens.text(screen, R.id.search_empty));

        ((EditText) screen.findViewById(R.id.search_keyword)).setText("");
        // With the field cleared, the recent-keyword strip must be visible.
        SearchKeyWordsLayout recent = (SearchKeyWordsLayout) screen.findViewById(R.id.search_recent);
        assertEquals(View.VISIBLE, recent.getVisibility());
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < recent.getChildCount(); i++) {
            words.add(((TextView) recent.getChildAt(i)).getText().toString());
        }
        // Recent keywords run newest first: risotto was searched last and pasta first.
        assertEquals(List.of("risotto", "sourdough", "pasta"), words);

        // Clears recorded toasts so that getTextOfLatestToast can only return one raised by the
        // blank search below.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.search_keyword)).setText("   ");
        screen.findViewById(R.id.search_go).performClick();
        assertEquals("Type something to search for.", ShadowToast.getTextOfLatestToast());
        // A blank keyword is refused without searching, so the previous no-match text stays in
        // place.
        assertEquals("No topics match.", ForumScreens.text(screen, R.id.search_empty));
    }

    @Test(timeout = 60000)
    public void peopleFromTheDrawerAsksForTheAppAccountThenShowsThePeopleTab() throws Exception {
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "alice");
        ForumScreens.openDrawerItem(forum, "People");
        // Choosing People first raises an AlertDialog. Its negative button is pressed and the main
        // looper idled so that the choice takes effect before the pager is read.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) forum.findViewById(R.id.pager);
        // The People tab is expected to be the pager's last page.
        AppHost.idleUntil(() -> pager.getCurrentItem() == pager.getAdapter().getCount() - 1);
        ListView list = (ListView) ((com.syledor.tapatalkpro.activity.forum.home.HomePagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView().findViewById(R.id.topic_list);
        // Each row is read from R.id.people_info alone, and the wait repeats until exactly alice
        // and bob are listed.
        AppHost.idleUntil(() -> rows(list, R.id.people_info, 0).equals(List.of("alice", "bob")));
    }

    @Test(timeout = 60000)
    public void aModeratorSeesTheQueuesAndARowOpensItsTopic() throws Exception {
        SlidingMenuActivity forum = open("carol", "Moderation");
        ExpandableListView queues = (ExpandableListView) forum.findViewById(R.id.moderation_list);
        List<String> rows = new ArrayList<String>();
        // rows is cleared and rebuilt on every check, so only the last pass is kept. Six entries
        // means three group headers with one child each.
        AppHost.idleUntil(() -> {
            rows.clear();
            for (int g = 0; g < queues.getExpandableListAdapter().getGroupCount(); g++) {
                rows.add("[" + queues.getExpandableListAdapter().getGroup(g) + "]");
                for (int c = 0; c < queues.getExpandableListAdapter().getChildrenCount(g); c++) {
                    View row = queues.getExpandableListAdapter().getChildView(g, c, false, null, queues);
                    rows.add(ForumScreens.text(row, R.id.pm_subject) + " | " + ForumScreens.text(row, R.id.pm_from));
                }
            }
            return rows.size() == 6;
        });
        assertEquals(List.of("[Topics awaiting approval]", "Free knives, message me | bob",
                "[Posts awaiting approval]", "Weeknight pasta ideas | bob",
                "[Reported posts]", "Sourdough starter help | bob: Feeding advice looks wrong"), rows);
        // getPackedPositionForChild(2, 0) names the first child of the third group, the reported
        // post. getFlatListPosition turns that into the position performItemClick expects, and
        // performItemClick returns true only if a listener handled the click.
        assertTrue(queues.performItemClick(null, queues.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0));
        // The reported post belongs to topic 11.
        assertEquals("11", shadowOf(forum).getNextStartedActivity().getStringExtra("topic_id"));

        // The same drawer opened as alice must have no Moderation row.
        SlidingMenuActivity alices = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "alice");
        ForumScreens.openDrawerItem(alices, "Alerts");
        ListView menu = (ListView) alices.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            assertFalse("Moderation".equals(ForumScreens.text(menu.getAdapter().getView(i, null, menu), R.id.menu_item_title)));
        }
    }

    @Test(timeout = 60000)
    public void theHomesMenuOpensTheSettings() throws Exception {
        // AppHost.launch(null) gives the home screen, whose menu item 1029 must be handled.
        Activity home = AppHost.launch(null);
        assertTrue(shadowOf(home).clickMenuItem(1029));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The intent must target SettingsActivity with channel set to "settings". Launching it
        // shows the home list that holds the open_ rows checked below.
        assertEquals("settings", started.getStringExtra("channel"));
        Activity settings = AppHost.launch(started);
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        for (String name : new String[] {"EmailNotificationSettingsFragment", "PublicProfileSettingsFragment",
                "EditDiscussionCardSettingsFragment", "EditDiscussionViewSettingsFragment",
                "SlowConnectionSettingsFragment", "TimeFormatSettingsFragment", "push_notification", "feed_settings"}) {
            // The row name is the assertion message, so a failure reports which row is missing.
            assertNotNull(name, screen.findPreference("open_" + name));
        }
        Preference entry = screen.findPreference("open_TimeFormatSettingsFragment");
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        // Runs the queued transaction so that findFragmentById sees the new screen at once.
        settings.getFragmentManager().executePendingTransactions();
        assertEquals("TimeFormatSettingsFragment",
                settings.getFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
    }
}
