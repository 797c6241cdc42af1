/*
 * Drives the app's blog screens end to end under Robolectric. Each test opens a forum from the
 * test forum server, waits with AppHost.idleUntil for its loads, and reads what the lists show by
 * building each row through the adapter. blogs, rows and cards turn the Blogs tab into row labels,
 * and post does the same for a post and its comments. The last test also checks the per-device
 * records the web API server keeps for push, feed and followed accounts.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;
import com.syledor.tapatalkpro.activity.forum.home.HomePagerAdapter;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric supplies Android on the JVM, so activities, the looper and dialogs are simulated.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    /**
     * Supplies forums.server, which the tests open forums from by name through forumUrl and
     * baseUrl.
     */
    @Rule
    public final StandInForums forums = new StandInForums();

    /** The Blogs tab's list of a stand-in forum, once it shows more than its loading row. */
    private static ListView blogs(Activity forum) throws Exception {
        // Held in a one-element array because the lambda can only capture final locals. A value of
        // -1 means the tab has not appeared yet; if several tabs match, the last one wins.
        final int[] tab = {-1};
        AppHost.idleUntil(() -> {
            PagerSlidingTabStrip strip = forum.findViewById(R.id.tabs);
            // The tab strip may not exist yet while the forum is loading, so a null strip just
            // fails this round.
            for (int i = 0; strip != null && i < strip.getTabsContainer().getChildCount(); i++) {
                if ("Blogs".equals(((TextView) strip.getTabsContainer().getChildAt(i)).getText().toString())) {
                    tab[0] = i;
                }
            }
            return tab[0] >= 0;
        });
        ViewPager pager = forum.findViewById(R.id.pager);
        // Selecting the page makes the pager create that tab's fragment and its view.
        pager.setCurrentItem(tab[0]);
        final int index = tab[0];
        final ListView[] list = new ListView[1];
        AppHost.idleUntil(() -> {
            View page = ((HomePagerAdapter) pager.getAdapter()).getItem(index).getView();
            list[0] = page == null ? null : page.findViewById(R.id.blogs_listView);
            // Waits until the list has an adapter with rows and its first row is no longer the
            // loading row.
            return list[0] != null && list[0].getAdapter() != null && !rows(list[0]).isEmpty()
                    && !rows(list[0]).get(0).equals("loading");
        });
        return list[0];
    }

    /** The rows: a card's title, the header's category, "empty" for the no-blogs view. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes each call inflate a fresh row, so rows are read without
            // laying out the list.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.blog_topictitle);
            TextView category = row.findViewById(R.id.blog_category_name);
            // A card gives its title, and the header gives its category in brackets, e.g. "[All
            // categories]". A row whose class name holds Loading gives "loading", and any other
            // row gives "empty".
            rows.add(title != null ? title.getText().toString() : category != null ? "[" + category.getText() + "]"
                    : row.getClass().getSimpleName().contains("Loading") ? "loading" : "empty");
        }
        return rows;
    }

    private static int cards(ListView list) {
        // Counts only post titles, so the category header and any loading or empty rows are left
        // out.
        return (int) rows(list).stream().filter(r -> r.startsWith("Journal day")).count();
    }

    /** Scrolls to the end, as the user would, and waits for the next page. */
    private static void scrollToEnd(ListView list, int expected) throws Exception {
        int count = list.getAdapter().getCount();
        // Fires the scroll listener as if the last five rows were on screen: with 22 rows that is
        // first visible 17, 5 visible, 22 in all.
        shadowOf(list).getOnScrollListener().onScroll(list, count - 5, 5, count);
        AppHost.idleUntil(() -> cards(list) == expected);
    }

    @Test(timeout = 60000)
    public void theBlogsTabListsPostsNewestFirstAndPagesOnAndAnEmptyBlogSaysSo() throws Exception {
        ListView list = blogs(ForumScreens.openForum(forums.server, "journal", null));
        List<String> rows = rows(list);
        // Row 0 is the category header, so the newest post, day 22, is row 1, and the first page
        // holds 20 posts.
        assertEquals("[All categories]", rows.get(0));
        assertEquals("Journal day 22", rows.get(1));
        assertEquals(20, cards(list));
        View card = list.getAdapter().getView(1, null, list);
        assertEquals("hana", ((TextView) card.findViewById(R.id.username)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.blogs_content)).getText().toString().startsWith("Notes for day 22"));
        // The second page brings the last two of the 22 posts, ending with the oldest.
        scrollToEnd(list, 22);
        assertEquals("Journal day 1", rows(list).get(rows(list).size() - 1));

        ListView empty = blogs(ForumScreens.openForum(forums.server, "quiet", null));
        // A forum with no blog posts shows a single empty row.
        assertEquals(List.of("empty"), rows(empty));
    }

    @Test(timeout = 60000)
    public void aCategoryIsPickedInTheChooserAndPagesStayInIt() throws Exception {
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "journal", null);
        ListView list = blogs(forum);
        // Clicking the header starts the category chooser, which AppHost.next brings up.
        list.getAdapter().getView(0, null, list).performClick();
        BlogCategoryActivity chooser = (BlogCategoryActivity) AppHost.next(forum);
        ListView categories = (ListView) chooser.findViewById(R.id.thread_posts);
        // Three rows: all categories and two named ones, whose counts of 12 and 10 add up to the
        // 22 of all.
        AppHost.idleUntil(() -> categories.getAdapter().getCount() == 3);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            View row = categories.getAdapter().getView(i, null, categories);
            names.add(((TextView) row.findViewById(R.id.blog_category_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.blog_category_count)).getText()
                    + (row.findViewById(R.id.blog_category_select).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        assertEquals(List.of("All categories 22 *", "Recipes 12", "Stories 10"), names);
        // Picking Recipes finishes the chooser at once; the Blogs list then reloads with only its
        // 12 posts and shows the category in the header.
        shadowOf(categories).performItemClick(1);
        assertTrue(chooser.isFinishing());
        AppHost.idleUntil(() -> cards(list) == 12 && rows(list).get(0).equals("[Recipes]"));
        // Day 22 is also the newest Recipes post.
        assertEquals("Journal day 22", rows(list).get(1));

        list.getAdapter().getView(0, null, list).performClick();
        BlogCategoryActivity again = (BlogCategoryActivity) AppHost.next(forum);
        ListView marked = (ListView) again.findViewById(R.id.thread_posts);
        // A reopened chooser marks the category now in use.
        assertEquals(View.VISIBLE, marked.getAdapter().getView(1, null, marked).findViewById(R.id.blog_category_select).getVisibility());
        shadowOf(marked).performItemClick(0);
        // Going back to all categories reloads the first page of 20.
        AppHost.idleUntil(() -> cards(list) == 20 && rows(list).get(0).equals("[All categories]"));
    }

    /** The post and comments of the blog fragment shown: title, author line and numbered comments. */
    private static List<String> post(BlogFragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.blog_listView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only rows with a floor number view, meaning the post and its comments, are kept.
            if (row.findViewById(R.id.post_reply_floornumber) == null) {
                continue;
            }
            // Runs of whitespace, newlines included, collapse to single spaces, so each row
            // becomes one searchable line.
            rows.add(AppHost.describe(row).replaceAll("\\s+", " "));
        }
        return rows;
    }

    @Test(timeout = 60000)
    public void aCardOpensThePostWithItsCommentsAndItsMenuWorks() throws Exception {
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "journal", null);
        ListView list = blogs(forum);
        shadowOf(list).performItemClick(1);
        // The post opens as a fragment in the forum's own activity; the wait ends once the post
        // and at least one comment are listed.
        AppHost.idleUntil(() -> forum.currentFragment instanceof BlogFragment && post((BlogFragment) forum.currentFragment).size() > 1);
        BlogFragment blog = (BlogFragment) forum.currentFragment;
        assertEquals("Journal day 22", forum.getSupportActionBar().getTitle().toString());
        List<String> rows = post(blog);
        assertTrue(rows.get(0), rows.get(0).contains("Notes for day 22"));
        assertTrue(rows.get(0), rows.get(0).contains("hana"));
        // The post counts as floor 1, so the first comment shows #2.
        assertTrue(rows.get(1), rows.get(1).contains("#2") && rows.get(1).contains("Comment 1"));
        // Blanking item 1's timestamp and rebuilding its row checks that an empty timestamp does
        // not stop a comment from showing its text.
        ListView comments = blog.getView().findViewById(R.id.blog_listView);
        ((com.syledor.tapatalkpro.bean.BlogItem) comments.getAdapter().getItem(1)).setTimestamp("");
        assertTrue(AppHost.describe(comments.getAdapter().getView(1, null, comments)).contains("Comment 1"));

        // getNextStartedActivity removes the intent it returns, so after each menu action only
        // that action's intent is read.
        assertTrue(shadowOf(forum).getOptionsMenu().performIdentifierAction(46, 0));
        Intent share = shadowOf(forum).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent, whose text carries the forum's site address.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("journal.example"));
        assertTrue(shadowOf(forum).getOptionsMenu().performIdentifierAction(44, 0));
        Intent browser = shadowOf(forum).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://journal.example/post/22#permalink", browser.getDataString());

        // Back leaves the post for another fragment and keeps the activity open.
        forum.onBackPressed();
        AppHost.idleUntil(() -> forum.currentFragment != null && !(forum.currentFragment instanceof BlogFragment));
        assertTrue(!forum.isFinishing());
    }

    @Test(timeout = 60000)
    public void aCardsMoreSharesThePostAndItsAvatarOpensTheAuthor() throws Exception {
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "journal", null);
        ListView list = blogs(forum);
        View card = list.getAdapter().getView(1, null, list);
        card.findViewById(R.id.more).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        Intent share = shadowOf(forum).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("journal.example"));

        card.findViewById(R.id.avatar).performClick();
        Intent profile = shadowOf(forum).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.activity.forum.ProfilesActivity", profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("userid"));
    }

    @Test(timeout = 60000)
    public void aPostOpensOnItsOwnScreenAndAForumThatDoesNotAnswerEndsIt() throws Exception {
        TapatalkForum journal = new TapatalkForum();
        journal.setId(501);
        journal.setName("Kitchen Journal");
        journal.setUrl(forums.server.forumUrl("journal"));
        // BlogActivity shows one post by its blog_id, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogActivity.class);
        intent.putExtra("forum", journal);
        intent.putExtra("blog_id", "21");
        intent.putExtra("title", "Journal day 21");
        BlogActivity activity = (BlogActivity) AppHost.launch(intent);
        AppHost.idleUntil(() -> {
            // The activity's first fragment is taken to be the BlogFragment.
            BlogFragment fragment = (BlogFragment) activity.getSupportFragmentManager().getFragments().get(0);
            return fragment.getView() != null && !post(fragment).isEmpty();
        });
        assertTrue(post((BlogFragment) activity.getSupportFragmentManager().getFragments().get(0)).get(0).contains("Notes for day 21"));

        TapatalkForum gone = new TapatalkForum();
        gone.setId(502);
        // A path at which no forum answers, so loading the post fails.
        gone.setUrl(forums.server.baseUrl() + "/forums/nowhere");
        intent.putExtra("forum", gone);
        // Cleared so that a toast from the earlier launch cannot satisfy the check below.
        ShadowToast.reset();
        BlogActivity failed = (BlogActivity) AppHost.launch(intent);
        shadowOf(failed).getOptionsMenu().performIdentifierAction(0, 0);
        // The failed load ends the activity and shows a toast.
        AppHost.idleUntil(failed::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    @Test(timeout = 60000)
    public void aBlogOnlySitesMenuSetsPushFeedAndUnfollows() throws Exception {
        TapatalkForum journal = new TapatalkForum();
        journal.setId(503);
        journal.setName("Kitchen Journal");
        journal.setUrl(forums.server.forumUrl("journal"));
        journal.setSiteType(3);
        // The forum is stored as followed before launch, so the unfollow at the end has something
        // to remove.
        FollowStore.addForum(RuntimeEnvironment.getApplication(), journal);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("forum", journal);
        SlidingMenuActivity forum = (SlidingMenuActivity) AppHost.launch(intent);
        blogs(forum);
        // Waits until the options menu holds show_in_feed, since the menu items are used next.
        AppHost.idleUntil(() -> shadowOf(forum).getOptionsMenu().findItem(R.id.show_in_feed) != null);
        // The device id keys the sections the web API server records for this device.
        String device = AjaxUrlBuilder.getDeviceId(forum);
        standin.WebApiServer webApi = AppHost.webApi();

        shadowOf(forum).getOptionsMenu().performIdentifierAction(R.id.push_notifications, 0);
        // Turning push off sends the setting to the web API and stores false under the forum id
        // plus pushsetting_forum. The default of true makes a missing key fail the check.
        AppHost.idleUntil(() -> !webApi.section(device, "push").isEmpty());
        assertTrue(!android.preference.PreferenceManager.getDefaultSharedPreferences(forum).getBoolean("503pushsetting_forum", true));
        shadowOf(forum).getOptionsMenu().performIdentifierAction(R.id.show_in_feed, 0);
        // The feed setting reaches the server with the forum id as its key.
        AppHost.idleUntil(() -> webApi.section(device, "feed").containsKey("503"));

        // Seeds an account entry first, so its disappearance below proves the unfollow reached the
        // server.
        webApi.section(device, "accounts").put("503", new java.util.HashMap<String, Object>());
        // Unfollow asks for confirmation, and the dialog's positive button confirms it.
        shadowOf(forum).getOptionsMenu().performIdentifierAction(R.id.unfollow, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Advances the main looper's clock by one second, running any delayed work that falls due
        // by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!FollowStore.isFollowing(forum, 503));
        // The removal on the server may finish after the local one, so it is awaited.
        AppHost.idleUntil(() -> !webApi.section(device, "accounts").containsKey("503"));
    }
}
