/*
 * Exercises the directory search screen under Robolectric and then the recommended-forums screen
 * reached from the home menu. On the search screen it covers trending lists before a keyword,
 * grouped results after one, the More and interest links, recent keywords, and follows. Searches
 * start SearchListActivity with an empty queryKeyword extra and submit a keyword as the keyboard's
 * search action. Rows are read by creating and binding every RecyclerView item through its adapter
 * and collecting texts depth first, where any ProgressBar marks the list as still loading. Follows
 * are checked in three places: the local stores, the row's icon, and the per-device sections the
 * WebApiServer records.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.follow.ForumFollowAction;
import com.syledor.tapatalkpro.activity.directory.ics.IcsRecommendActivity;
import com.syledor.tapatalkpro.activity.directory.ics.RecommendForumFragment;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.directory.search.SearchListActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Explore: the directory search, follows from its rows, and recommended forums, on both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    /**
     * Fresh for each test; its server supplies the forum URLs that the result intents must carry.
     */
    @Rule
    public final StandInForums forums = new StandInForums();

    private static Activity search(String keyword) throws Exception {
        // The screen opens with an empty keyword. A null keyword leaves it that way, which shows
        // the trending lists.
        Activity search = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra("queryKeyword", ""));
        if (keyword != null) {
            EditText field = (EditText) search.findViewById(R.id.search_field);
            field.setText(keyword);
            // Submits the way the keyboard's search key would, so the same action path a user
            // triggers is run.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        return search;
    }

    /** Each row of the list, made and bound through the adapters as the list would. */
    private static List<View> rows(Activity search) {
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound directly, so every item is built, including those that
            // would not fit on screen, and each call yields a new view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static void texts(View view, List<String> out) {
        // Any ProgressBar, shown or hidden, adds "(loading)". Any other hidden view adds an empty
        // string, and its children are never visited.
        if (view.getVisibility() != View.VISIBLE || view instanceof ProgressBar) {
            out.add(view instanceof ProgressBar ? "(loading)" : "");
        } else if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The visible texts of the list, once it shows this one and no longer loads. */
    private static List<String> shown(Activity search, String expected) throws Exception {
        List<String> out = new ArrayList<String>();
        AppHost.idleUntil(() -> {
            out.clear();
            for (View row : rows(search)) {
                texts(row, out);
            }
            // Done once the expected text is present and no row holds any ProgressBar. Passing an
            // empty string waits only for some hidden view or blank text, as on a search with no
            // hits.
            return out.contains(expected) && !out.contains("(loading)");
        });
        return out;
    }

    /** The row that shows this text. */
    private static View row(Activity search, String text) {
        // Returns the first row that contains the text, so when a text appears in two rows the
        // earlier one wins.
        for (View row : rows(search)) {
            List<String> out = new ArrayList<String>();
            texts(row, out);
            if (out.contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static int icon(View row, int id) {
        // Compares the resource id that Robolectric's shadow records for the drawable an ImageView
        // was given from resources.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String device() {
        // The device id is the key for every WebApiServer section read below.
        return AjaxUrlBuilder.getDeviceId(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addMoreShowsTrendingInterestsForumsAndBlogs() throws Exception {
        Activity settings = SettingsTest.settings("feed_settings");
        Preference more = NotificationSettingsTest.byTitle(SettingsTest.screen(settings).getPreferenceScreen(),
                settings.getString(R.string.add_more));
        // Add more on the feed settings screen is found by its title and clicked. AppHost.next
        // then returns the activity it started, which must list the trending sections.
        more.getOnPreferenceClickListener().onPreferenceClick(more);
        Activity search = AppHost.next(settings);
        // Waits on Kitchen Journal, a trending blog, and then checks the other texts in that same
        // snapshot.
        List<String> texts = shown(search, "Kitchen Journal");
        for (String text : new String[] {"Trending interests", "Cooking", "Trending forums", "Cooking Corner", "Trending blogs", "More"}) {
            assertTrue(text, texts.contains(text));
        }
    }

    @Test
    public void aSearchListsItsInterestsForumsBlogsAndDiscussionsAndMoreShowsTheRest() throws Exception {
        Activity search = search("cook");
        SettingsTest.assertPlainWords(search);
        List<String> texts = shown(search, "Weeknight pasta ideas");
        for (String text : new String[] {"Cooking", "Forums", "Cooking Corner", "Bakers Guild", "Blogs", "Kitchen Journal",
                "Trending discussions about cook", "Journal day 3"}) {
            assertTrue(text, texts.contains(text));
        }
        // Members Lounge shows only after the Forums section's More is clicked, so its absence
        // shows that the section starts out shortened.
        assertFalse(texts.contains("Members Lounge"));
        View forumsTitle = row(search, "Forums");
        // section_more lives in the Forums title row, so the row is found by its title text.
        forumsTitle.findViewById(R.id.section_more).performClick();
        assertTrue(shown(search, "Members Lounge").contains("Bakers Guild"));

        // A keyword that matches nothing must drop every section title, including the discussions
        // heading built from the keyword.
        List<String> none = shown(search("zzz"), "");
        for (String title : new String[] {"Forums", "Blogs", "Trending discussions about zzz"}) {
            assertFalse(title, none.contains(title));
        }
    }

    private static void searchAgain(Activity search, String keyword) {
        EditText field = (EditText) search.findViewById(R.id.search_field);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** How many rows show this text. */
    private static long count(Activity search, String text) {
        // Counts rows, not texts, so a text repeated within one row counts once.
        return rows(search).stream().filter(row -> {
            List<String> out = new ArrayList<String>();
            texts(row, out);
            return out.contains(text);
        }).count();
    }

    @Test
    public void aSecondSearchMoreAndAnInterestShowOnlyTheirOwnRows() throws Exception {
        Activity search = search("cook");
        shown(search, "Weeknight pasta ideas");
        row(search, "Forums").findViewById(R.id.section_more).performClick();
        shown(search, "Members Lounge");

        // A new keyword on the same screen must replace the earlier results, including the
        // expanded Forums section.
        searchAgain(search, "chat");
        List<String> chat = shown(search, "Welcome, members");
        for (String text : new String[] {"Cooking", "Cooking Corner", "Bakers Guild", "Kitchen Journal", "Weeknight pasta ideas"}) {
            assertFalse(text, chat.contains(text));
        }
        assertTrue(chat.contains("Members Lounge"));

        searchAgain(search, "zzz");
        List<String> none = shown(search, "");
        for (String text : new String[] {"Chat", "Forums", "Members Lounge", "Welcome, members", "Trending discussions about zzz"}) {
            assertFalse(text, none.contains(text));
        }

        searchAgain(search, "cook");
        shown(search, "Weeknight pasta ideas");
        row(search, "Forums").findViewById(R.id.section_more).performClick();
        shown(search, "Members Lounge");
        // After a repeat search and another More, each forum must appear exactly once.
        assertEquals(1, count(search, "Cooking Corner"));
        assertEquals(1, count(search, "Bakers Guild"));

        searchAgain(search, "cook");
        shown(search, "Weeknight pasta ideas");
        // Tapping the Cooking interest must list its discussions, with each title still appearing
        // only once.
        row(search, "Cooking").findViewById(R.id.search_interest_item).performClick();
        shown(search, "Journal day 3");
        assertEquals(1, count(search, "Weeknight pasta ideas"));
        assertEquals(1, count(search, "Sourdough starter help"));
    }

    @Test
    public void anEarlierKeywordIsRecentUntilCleared() throws Exception {
        Activity search = search("cook");
        shown(search, "Weeknight pasta ideas");
        ((EditText) search.findViewById(R.id.search_field)).setText("");
        // Clearing the field brings back a Recent section that lists the earlier keyword.
        assertTrue(shown(search, "Recent").contains("cook"));
        // Recent's section_more clears the recent keywords, after which cook is no longer shown.
        row(search, "Recent").findViewById(R.id.section_more).performClick();
        assertFalse(shown(search, "").contains("cook"));
    }

    @Test
    public void aForumFollowedFromAResultIsOnTheHomeAndTheWebApiUntilTappedAgain() throws Exception {
        Activity search = search("cook");
        shown(search, "Cooking Corner");
        // The tap records forum 101 in FollowStore straight away. The icon check below builds the
        // row anew, so it sees the updated state.
        row(search, "Cooking Corner").findViewById(R.id.search_forum_follow).performClick();
        assertTrue(FollowStore.isFollowing(search, 101));
        assertEquals(R.drawable.search_following, icon(row(search, "Cooking Corner"), R.id.search_forum_follow_icon));
        // The accounts section is keyed by the forum id as a string. The request goes out after
        // the tap, hence the wait.
        AppHost.idleUntil(() -> AppHost.webApi().section(device(), "accounts").containsKey("101"));
        ListView home = (ListView) AppHost.launch(null).findViewById(R.id.forum_list);
        // The followed forum must be first in the home's forum_list.
        assertEquals("Cooking Corner", ((TapatalkForum) home.getAdapter().getItem(0)).getName());

        // A second tap on the same control unfollows, both in FollowStore and, after the wait, on
        // the WebApiServer.
        row(search, "Cooking Corner").findViewById(R.id.search_forum_follow).performClick();
        assertFalse(FollowStore.isFollowing(search, 101));
        AppHost.idleUntil(() -> !AppHost.webApi().section(device(), "accounts").containsKey("101"));
    }

    @Test
    public void anInterestFollowedFromTheTrendingListIsInFeedPersonalization() throws Exception {
        Activity search = search(null);
        shown(search, "Baking");
        row(search, "Baking").findViewById(R.id.trending_interest_follow).performClick();
        // The followed tag is looked up as lower-case baking, while the row shows Baking.
        assertNotNull(InterestTagStore.findFollowedTag(search, "baking"));
        assertEquals(R.drawable.search_following, icon(row(search, "Baking"), R.id.trending_interest_follow_icon));
        // The tags section key joins the tag and "subscribed" with a slash.
        AppHost.idleUntil(() -> AppHost.webApi().section(device(), "tags").containsKey("baking/subscribed"));
        Activity settings = SettingsTest.settings("feed_settings");
        assertNotNull(NotificationSettingsTest.byTitle(SettingsTest.screen(settings).getPreferenceScreen(), "Baking"));
    }

    @Test
    public void resultsOpenTheForumTheTopicAndTheBlogPost() throws Exception {
        Activity search = search("cook");
        shown(search, "Weeknight pasta ideas");
        row(search, "Cooking Corner").findViewById(R.id.search_forum_item).performClick();
        // getNextStartedActivity removes the intent it returns, so each later click is checked
        // against its own intent.
        Intent forum = shadowOf(search).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), forum.getComponent().getClassName());
        // shortcutURL must hold the URL the server gives for the cooking forum.
        assertEquals(forums.server.forumUrl("cooking"), forum.getStringExtra("shortcutURL"));

        row(search, "Journal day 3").performClick();
        Intent blog = shadowOf(search).getNextStartedActivity();
        assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("3", blog.getStringExtra("blog_id"));
        // The default passed is false, so this passes only if the extra is actually set to true.
        assertTrue(blog.getBooleanExtra("need_get_config", false));

        row(search, "Weeknight pasta ideas").performClick();
        // The topic's activity is not started on the click itself, so the test peeks until an
        // intent is recorded and then launches it with AppHost.next.
        AppHost.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        ThreadActivity thread = (ThreadActivity) AppHost.next(search);
        assertEquals("10", thread.getIntent().getStringExtra("topic_id"));
        // The thread must load at least one post row.
        AppHost.idleUntil(() -> ForumScreens.rows(thread).size() > 0);
    }

    @Test
    public void recommendedForumsAreChosenAndFollowedFromTheHome() throws Exception {
        Activity empty = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), IcsRecommendActivity.class));
        AppHost.idleUntil(() -> empty.findViewById(R.id.recommend_forum_result_nodata) != null);
        // With nothing followed, the recommend screen shows its no-data view.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.recommend_forum_result_nodata).getVisibility());

        TapatalkForum cooking = new TapatalkForum();
        cooking.setId(101);
        cooking.setName("Cooking Corner");
        cooking.setUrl(forums.server.forumUrl("cooking"));
        // Forum 101 is followed both in FollowStore and through ForumFollowAction. The wait makes
        // sure the WebApiServer holds it before the home screen opens.
        FollowStore.addForum(RuntimeEnvironment.getApplication(), cooking);
        new ForumFollowAction(RuntimeEnvironment.getApplication()).follow(cooking);
        AppHost.idleUntil(() -> AppHost.webApi().section(device(), "accounts").containsKey("101"));
        Activity home = AppHost.launch(null);
        // Menu item 1030 on the home starts the recommend screen, which AppHost.next launches.
        shadowOf(home).clickMenuItem(1030);
        Activity recommend = AppHost.next(home);
        AppHost.idleUntil(() -> recommend.findViewById(R.id.recommend_forum_listview) != null);
        ListView list = (ListView) recommend.findViewById(R.id.recommend_forum_listview);
        assertEquals(recommend.getString(R.string.recommend_forum_list_tips),
                ((TextView) recommend.findViewById(R.id.recommend_des)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        View follow = recommend.findViewById(R.id.list_action_follow);

        // Menu item 4000, a click on the first row, then menu item 4001 must leave the follow
        // button disabled and no forum selected.
        shadowOf(recommend).clickMenuItem(4000);
        shadowOf(list).performItemClick(0);
        shadowOf(recommend).clickMenuItem(4001);
        assertFalse(follow.isEnabled());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(((TapatalkForum) list.getAdapter().getItem(i)).isSelected());
        }
        ((RecommendForumFragment) ((AppCompatActivity) recommend).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).subscribeSelectedForums();
        // subscribeSelectedForums ran with nothing selected, so FollowStore still holds only forum
        // 101.
        assertEquals(1, FollowStore.getFollowedForums(recommend).size());

        // Menu item 4000 alone enables the follow button, and clicking it finishes the screen.
        shadowOf(recommend).clickMenuItem(4000);
        assertTrue(follow.isEnabled());
        follow.performClick();
        assertTrue(recommend.isFinishing());
        // Afterwards the home lists four forums, while FollowStore has no forum 103.
        assertEquals(4, ((ListView) AppHost.launch(null).findViewById(R.id.forum_list)).getAdapter().getCount());
        assertNull(FollowStore.getForum(recommend, 103));
    }
}
