package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkwere.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class ThreadTest {

    private ForumServer server;

    @Before
    public void startForums() throws Exception {
        server = ForumServer.start(new File("stubs/forum-data.xml"), 0);
        AppHost.webApi();
    }

    @After
    public void stopForums() {
        server.stop();
    }

    /** The cooking forum's screen, followed with this account (null: a guest), once its tabs show. */
    private Activity openForum(String user) throws Exception {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(77);
        forum.setName("Cooking Corner");
        forum.setUrl(server.forumUrl("cooking"));
        forum.setUserName(user);
        forum.setUnEncodePassword(user == null ? null : user + "-pass");
        FollowStore.addForum(RuntimeEnvironment.getApplication(), forum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("forumName", forum.getName());
        intent.putExtra("shortcutURL", forum.getUrl());
        final Activity activity = AppHost.launch(intent);
        AppHost.idleUntil(() -> {
            ViewPager pager = activity.findViewById(R.id.pager);
            return pager != null && pager.getChildCount() > 0;
        });
        return activity;
    }

    /** The list of a home tab, once it has loaded. */
    private static ListView tab(Activity forum, int tab) throws Exception {
        ViewPager pager = forum.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        final ListView[] list = new ListView[1];
        AppHost.idleUntil(() -> {
            View page = ((com.syledor.tapatalkpro.activity.forum.home.HomePagerAdapter) pager.getAdapter()).getItem(tab).getView();
            list[0] = page == null ? null : page.findViewById(R.id.topic_list);
            return list[0] != null && list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    private static int cardIndex(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View card = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) card.findViewById(R.id.title)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no card " + title);
    }

    /** Taps a topic's card on the Timeline tab and waits for its thread's first page. */
    private ThreadActivity openTopic(Activity forum, String title) throws Exception {
        ListView list = tab(forum, 2);
        shadowOf(list).performItemClick(cardIndex(list, title));
        ThreadActivity thread = (ThreadActivity) AppHost.next(forum);
        AppHost.idleUntil(() -> rows(thread).size() > 0);
        return thread;
    }

    private static ListView postList(ThreadActivity thread) {
        return (ListView) thread.findViewById(R.id.thread_posts);
    }

    /** The post rows of the page shown. */
    private static List<View> rows(ThreadActivity thread) {
        ListView list = postList(thread);
        List<View> rows = new ArrayList<View>();
        if (list != null && list.getAdapter() != null) {
            android.widget.ListAdapter posts = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < posts.getCount(); i++) {
                rows.add(posts.getView(i, null, list));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> floors(ThreadActivity thread) {
        List<String> floors = new ArrayList<String>();
        for (View row : rows(thread)) {
            floors.add(text(row, R.id.post_reply_floornumber));
        }
        return floors;
    }

    /** What the pager above the posts says, e.g. "2/3". */
    private static String pager(ThreadActivity thread) {
        View header = postList(thread).getAdapter().getView(0, null, postList(thread));
        return ((TextView) header.findViewById(R.id.page_list)).getText().toString();
    }

    /** Taps a pager control and waits until the pager names the expected page. */
    private static void page(ThreadActivity thread, int id, String expected) throws Exception {
        View header = postList(thread).getAdapter().getView(0, null, postList(thread));
        header.findViewById(id).performClick();
        AppHost.idleUntil(() -> pager(thread).equals(expected) && !rows(thread).isEmpty()
                && floors(thread).get(0).equals("#" + (thread.threadFragment.getCurrentPageIndex() * 10 + 1)));
    }

    /** The page-end text under the posts. */
    private static String pageEnd(ThreadActivity thread) {
        ListView list = postList(thread);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) footer.findViewById(R.id.text)).getText().toString();
    }

    /** A long press on the post at this index of the page. */
    private static void longPress(ThreadActivity thread, int index) {
        ListView list = postList(thread);
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + index, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A post's fields as the stand-in gives them to this user. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> standInPost(String user, String topic, String postId) {
        Map<String, Object> thread = (Map<String, Object>) server.ask("cooking", user, "get_thread", topic, 0, 49);
        for (Object post : (List<Object>) thread.get("posts")) {
            if (postId.equals(((Map<String, Object>) post).get("post_id"))) {
                return (Map<String, Object>) post;
            }
        }
        return null;
    }

    @Test
    public void aGuestReadsATopicFromTheLatestTopics() throws Exception {
        ThreadActivity thread = openTopic(openForum(null), "Weeknight pasta ideas");

        assertEquals("Weeknight pasta ideas", thread.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("#1", "#2", "#3"), floors(thread));
        List<View> rows = rows(thread);
        assertEquals("Bob Stone", text(rows.get(0), R.id.post_author_name));
        assertEquals("Alice Baker", text(rows.get(1), R.id.post_author_name));
        assertEquals("Carol Reed", text(rows.get(2), R.id.post_author_name));
        assertEquals("Weeknight pasta ideas", text(rows.get(0), R.id.topic_title));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.topic_title).getVisibility());
        assertFalse(text(rows.get(0), R.id.post_reply_time).isEmpty());
        assertTrue(AppHost.describe(rows.get(0)).contains("What do you cook when you have twenty minutes?"));
        assertEquals("End of the thread", pageEnd(thread));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.quote_icon).getVisibility());
        longPress(thread, 0);
        assertNull(thread.threadFragment.postSelection.actionMode);
    }

    @Test
    public void aLongTopicIsReadPageByPageAndASignedInUserLandsOnHerFirstUnreadPage() throws Exception {
        ThreadActivity thread = openTopic(openForum(null), "Knife sharpening schedule");
        assertEquals("1/3", pager(thread));
        assertEquals("#1", floors(thread).get(0));
        assertEquals("13 more posts", pageEnd(thread));

        page(thread, R.id.next, "2/3");
        assertEquals("#11", floors(thread).get(0));
        page(thread, R.id.prev, "1/3");
        page(thread, R.id.fast_next, "3/3");
        assertEquals(List.of("#21", "#22", "#23"), floors(thread));
        assertEquals("End of the thread", pageEnd(thread));
        View header = postList(thread).getAdapter().getView(0, null, postList(thread));
        header.findViewById(R.id.page_btn).performClick();
        AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, jump.getListView().getAdapter().getCount());
        shadowOf(jump).clickOnItem(1);
        AppHost.idleUntil(() -> pager(thread).equals("2/3") && floors(thread).get(0).equals("#11"));

        PreferenceHelper.getDefaultPrefs(thread).edit().putString("prefernece.jumpunread", "0").commit();
        ThreadActivity alices = openTopic(openForum("alice"), "Knife sharpening schedule");
        assertEquals("2/3", pager(alices));
        assertEquals("#11", floors(alices).get(0));
    }

    @Test
    public void likesAndThanksShowOnThePostAndReachTheForum() throws Exception {
        ThreadActivity thread = openTopic(openForum("alice"), "Weeknight pasta ideas");
        ImageView like = rows(thread).get(0).findViewById(R.id.like_icon);
        like.performClick();
        AppHost.idleUntil(() -> text(rows(thread).get(0), R.id.likeuser_list).equals("1 LIKE"));
        assertEquals(Boolean.TRUE, standInPost("alice", "10", "100").get("is_liked"));

        ((ImageView) rows(thread).get(0).findViewById(R.id.like_icon)).performClick();
        AppHost.idleUntil(() -> rows(thread).get(0).findViewById(R.id.likeuser_list).getVisibility() == View.GONE);
        assertEquals(Boolean.FALSE, standInPost("alice", "10", "100").get("is_liked"));

        ((ImageView) rows(thread).get(0).findViewById(R.id.thank_icon)).performClick();
        AppHost.idleUntil(() -> text(rows(thread).get(0), R.id.thankuser_list).equals("1 THANK"));
        ((ImageView) rows(thread).get(0).findViewById(R.id.thank_icon)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((List<?>) standInPost(null, "10", "100").get("thanks_info")).size());
        assertEquals("1 THANK", text(rows(thread).get(0), R.id.thankuser_list));

        // Alice's own post, liked by bob: the counter lists who liked it.
        rows(thread).get(1).findViewById(R.id.likeuser_list).performClick();
        Activity likers = AppHost.next(thread);
        assertTrue(AppHost.describe(likers.getWindow().getDecorView()).contains("\"bob\""));
    }

    /** Long-presses the post and picks a menu item. */
    private static void menu(ThreadActivity thread, int index, int item) {
        longPress(thread, index);
        ThreadFragment fragment = thread.threadFragment;
        assertNotNull(fragment.postSelection.actionMode);
        assertTrue(fragment.postSelection.actionMode.getMenu().performIdentifierAction(item, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void thePostMenuSharesCopiesReportsMessagesAndModerates() throws Exception {
        ThreadActivity thread = openTopic(openForum("alice"), "Weeknight pasta ideas");
        menu(thread, 0, 1045);
        Intent chooser = shadowOf(thread).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith(server.forumUrl("cooking") + "/topic/10"));

        menu(thread, 0, 1143);
        ClipboardManager clipboard = (ClipboardManager) thread.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("What do you cook when you have twenty minutes?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(thread, 0, 1142);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) shadowOf(report).getView()).setText("Off topic");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> !((List<?>) standInPost("carol", "10", "100").get("report_reasons")).isEmpty());

        menu(thread, 0, 1141);
        Intent pm = shadowOf(thread).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.forum.pm.CreatePmActivity", pm.getComponent().getClassName());
        assertEquals("bob", pm.getStringExtra("pmto"));

        menu(thread, 0, 1145);
        Intent profile = shadowOf(thread).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.activity.forum.ProfilesActivity", profile.getComponent().getClassName());
        assertEquals("bob", profile.getStringExtra("iconusername"));

        // The board path: Recipes opens that board in the forum screen.
        View header = postList(thread).getAdapter().getView(0, null, postList(thread));
        TextView board = (TextView) ((LinearLayout) header.findViewById(R.id.breadcrumb_list)).getChildAt(0).findViewById(R.id.forum_describe);
        assertEquals("Recipes", board.getText().toString());
        board.performClick();
        Intent forum = shadowOf(thread).getNextStartedActivity();
        assertEquals("1", forum.getStringExtra("action"));

        ThreadActivity carols = openTopic(openForum("carol"), "Weeknight pasta ideas");
        assertEquals(4, rows(carols).size());
        assertEquals(View.VISIBLE, rows(carols).get(3).findViewById(R.id.approve).getVisibility());
        menu(carols, 3, 1044);
        AlertDialog moderate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, moderate.getListView().getAdapter().getCount());
        shadowOf(moderate).clickOnItem(1);
        AppHost.idleUntil(() -> Boolean.TRUE.equals(standInPost("carol", "10", "103").get("is_approved"))
                && rows(carols).size() == 4 && rows(carols).get(3).findViewById(R.id.approve).getVisibility() == View.GONE);
        menu(carols, 3, 1044);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AppHost.idleUntil(() -> rows(carols).size() == 3);
        assertNull(standInPost("carol", "10", "103"));
    }

    @Test
    public void tappingAPostsSecondImageOpensTheGalleryThere() throws Exception {
        ThreadActivity thread = openTopic(openForum(null), "Soup season");
        LinearLayout content = rows(thread).get(1).findViewById(R.id.post_content);
        List<ImageView> images = new ArrayList<ImageView>();
        LinearLayout parts = (LinearLayout) content.getChildAt(0);
        for (int i = 0; i < parts.getChildCount(); i++) {
            if (parts.getChildAt(i) instanceof ImageView) {
                images.add((ImageView) parts.getChildAt(i));
            }
        }
        assertEquals(2, images.size());
        images.get(1).performClick();
        com.syledor.tools.SyledorGalleryActivity gallery = (com.syledor.tools.SyledorGalleryActivity) AppHost.next(thread);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", gallery.getSupportActionBar().getTitle().toString());
        assertTrue(gallery.imageUrls.get(1).endsWith("/images/bread.png"));
    }

    @SuppressWarnings("unchecked")
    private List<String> standInTitles(String user, String method) {
        List<String> titles = new ArrayList<String>();
        Map<String, Object> list = (Map<String, Object>) server.ask("cooking", user, method, 0, 19);
        for (Object topic : (List<Object>) list.get("topics")) {
            titles.add(new String((byte[]) ((Map<String, Object>) topic).get("topic_title"), java.nio.charset.StandardCharsets.UTF_8));
        }
        return titles;
    }

    @Test
    public void cardsAreMarkedReadSubscribedAndShared() throws Exception {
        PreferenceHelper.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("editdiscussioncard_removeread_inunreadtab", true).commit();
        Activity forum = openForum("alice");
        ListView unread = tab(forum, 3);
        int knife = cardIndex(unread, "Knife sharpening schedule");
        unread.getAdapter().getView(knife, null, unread).findViewById(R.id.markread_icon).performClick();
        AppHost.idleUntil(() -> !standInTitles("alice", "get_unread_topic").contains("Knife sharpening schedule"));
        assertEquals(2, unread.getAdapter().getCount());

        ListView timeline = tab(forum, 2);
        timeline.getAdapter().getView(cardIndex(timeline, "Soup season"), null, timeline).findViewById(R.id.moreaction_icon).performClick();
        AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, more.getListView().getAdapter().getCount());
        shadowOf(more).clickOnItem(1);
        AppHost.idleUntil(() -> standInTitles("alice", "get_subscribed_topic").contains("Soup season"));
        timeline.getAdapter().getView(cardIndex(timeline, "Soup season"), null, timeline).findViewById(R.id.moreaction_icon).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppHost.idleUntil(() -> !standInTitles("alice", "get_subscribed_topic").contains("Soup season"));

        Activity guests = openForum(null);
        ListView guestTimeline = tab(guests, 2);
        guestTimeline.getAdapter().getView(0, null, guestTimeline).findViewById(R.id.moreaction_icon).performClick();
        AlertDialog shareOnly = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, shareOnly.getListView().getAdapter().getCount());
        shadowOf(shareOnly).clickOnItem(0);
        Intent chooser = shadowOf(guests).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
