/*
 * Tests reading a topic: the post list and its author details, paging, likes and thanks, the post
 * menu, the image gallery, image downloads that fail, and card actions on the forum tabs. floors()
 * reads each row's floor label such as "#11". pager() takes the list's first adapter position, the
 * header, and pageEnd() its last position, the footer. After each action on screen, the result is
 * read back from the forum server through ForumScreens.standInPost or standInTitles, so a test
 * checks both what the screen shows and what the forum stored.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkwere.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreadTest {

    @Rule
    public final StandInForums forums = new StandInForums();

    /**
     * Labels come back in row order, so a page's first floor is element 0.
     */
    private static List<String> floors(ThreadActivity thread) {
        List<String> floors = new ArrayList<String>();
        for (View row : ForumScreens.rows(thread)) {
            floors.add(ForumScreens.text(row, R.id.post_reply_floornumber));
        }
        return floors;
    }

    /** What the pager above the posts says, e.g. "2/3". */
    private static String pager(ThreadActivity thread) {
        // Builds the header fresh through getView with a null convertView, so the text reflects
        // the current page.
        View header = ForumScreens.postList(thread).getAdapter().getView(0, null, ForumScreens.postList(thread));
        return ((TextView) header.findViewById(R.id.page_list)).getText().toString();
    }

    /** Taps a pager control and waits until the pager names the expected page. */
    private static void page(ThreadActivity thread, int id, String expected) throws Exception {
        View header = ForumScreens.postList(thread).getAdapter().getView(0, null, ForumScreens.postList(thread));
        header.findViewById(id).performClick();
        // The wait needs three things: the pager names the page, rows exist, and the first floor
        // fits a zero-based page index at ten posts a page. For example, index 1 must show "#11".
        // The last check stops the test from passing on the previous page's rows.
        AppHost.idleUntil(() -> pager(thread).equals(expected) && !ForumScreens.rows(thread).isEmpty()
                && floors(thread).get(0).equals("#" + (thread.threadFragment.getCurrentPageIndex() * 10 + 1)));
    }

    /** The page-end text under the posts. */
    private static String pageEnd(ThreadActivity thread) {
        ListView list = ForumScreens.postList(thread);
        // The footer is the adapter's last position, after every post.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) footer.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void aGuestReadsATopicFromTheLatestTopics() throws Exception {
        // A null user opens the forum as a guest.
        ThreadActivity thread = ForumScreens.openTopic(ForumScreens.openForum(forums.server, null), "Weeknight pasta ideas");

        assertEquals("Weeknight pasta ideas", thread.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("#1", "#2", "#3"), floors(thread));
        List<View> rows = ForumScreens.rows(thread);
        assertEquals("Bob Stone", ForumScreens.text(rows.get(0), R.id.post_author_name));
        assertEquals("Alice Baker", ForumScreens.text(rows.get(1), R.id.post_author_name));
        assertEquals("Carol Reed", ForumScreens.text(rows.get(2), R.id.post_author_name));
        // The first author is shown as online and the third is not.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.onlineStatus).getVisibility());
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.onlineStatus).getVisibility());
        assertEquals("Weeknight pasta ideas", ForumScreens.text(rows.get(0), R.id.topic_title));
        // Only the first post shows the topic title.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.topic_title).getVisibility());
        assertFalse(ForumScreens.text(rows.get(0), R.id.post_reply_time).isEmpty());
        assertTrue(AppHost.describe(rows.get(0)).contains("What do you cook when you have twenty minutes?"));
        assertEquals("End of the thread", pageEnd(thread));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.quote_icon).getVisibility());
        // A guest's long press starts no selection action mode.
        ForumScreens.longPress(thread, 0);
        assertNull(thread.threadFragment.postSelection.actionMode);
    }

    @Test
    public void aLongTopicIsReadPageByPageAndASignedInUserLandsOnHerFirstUnreadPage() throws Exception {
        ThreadActivity thread = ForumScreens.openTopic(ForumScreens.openForum(forums.server, null), "Knife sharpening schedule");
        // Twenty-three posts at ten a page make three pages. The first page's footer counts the
        // rest: 23 - 10 = 13 more posts.
        assertEquals("1/3", pager(thread));
        assertEquals("#1", floors(thread).get(0));
        assertEquals("13 more posts", pageEnd(thread));

        page(thread, R.id.next, "2/3");
        assertEquals("#11", floors(thread).get(0));
        page(thread, R.id.prev, "1/3");
        // fast_next goes straight to the last page, which holds floors #21 to #23 and the
        // end-of-thread footer.
        page(thread, R.id.fast_next, "3/3");
        assertEquals(List.of("#21", "#22", "#23"), floors(thread));
        assertEquals("End of the thread", pageEnd(thread));
        View header = ForumScreens.postList(thread).getAdapter().getView(0, null, ForumScreens.postList(thread));
        // The page button opens a list with one item per page; item 1 is the second page.
        header.findViewById(R.id.page_btn).performClick();
        AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, jump.getListView().getAdapter().getCount());
        shadowOf(jump).clickOnItem(1);
        AppHost.idleUntil(() -> pager(thread).equals("2/3") && floors(thread).get(0).equals("#11"));

        // Sets this preference to "0" before the signed-in open, which must then land on page 2 at
        // floor #11 instead of page 1.
        PreferenceHelper.getDefaultPrefs(thread).edit().putString("prefernece.jumpunread", "0").commit();
        ThreadActivity alices = ForumScreens.openTopic(ForumScreens.openForum(forums.server, "alice"), "Knife sharpening schedule");
        assertEquals("2/3", pager(alices));
        assertEquals("#11", floors(alices).get(0));
    }

    @Test
    public void likesAndThanksShowOnThePostAndReachTheForum() throws Exception {
        ThreadActivity thread = ForumScreens.openTopic(ForumScreens.openForum(forums.server, "alice"), "Weeknight pasta ideas");
        ImageView like = ForumScreens.rows(thread).get(0).findViewById(R.id.like_icon);
        like.performClick();
        AppHost.idleUntil(() -> ForumScreens.text(ForumScreens.rows(thread).get(0), R.id.likeuser_list).equals("1 LIKE"));
        // The like must reach the forum as well as the counter: post "100" of topic "10" now
        // reports is_liked.
        assertEquals(Boolean.TRUE, ForumScreens.standInPost(forums.server, "alice", "10", "100").get("is_liked"));

        ((ImageView) ForumScreens.rows(thread).get(0).findViewById(R.id.like_icon)).performClick();
        AppHost.idleUntil(() -> ForumScreens.rows(thread).get(0).findViewById(R.id.likeuser_list).getVisibility() == View.GONE);
        assertEquals(Boolean.FALSE, ForumScreens.standInPost(forums.server, "alice", "10", "100").get("is_liked"));

        ((ImageView) ForumScreens.rows(thread).get(0).findViewById(R.id.thank_icon)).performClick();
        AppHost.idleUntil(() -> ForumScreens.text(ForumScreens.rows(thread).get(0), R.id.thankuser_list).equals("1 THANK"));
        ((ImageView) ForumScreens.rows(thread).get(0).findViewById(R.id.thank_icon)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((List<?>) ForumScreens.standInPost(forums.server, null, "10", "100").get("thanks_info")).size());
        assertEquals("1 THANK", ForumScreens.text(ForumScreens.rows(thread).get(0), R.id.thankuser_list));

        // A row shown again for Alice's own post, which she can neither like nor thank, drops
        // the thank icon of the post it showed before.
        ListView list = ForumScreens.postList(thread);
        // The wrapped adapter has no header, so position 0 is the first post. Passing post 0's
        // view as convertView for post 1 tests how a reused row is updated.
        android.widget.ListAdapter posts = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View reused = posts.getView(1, posts.getView(0, null, list), list);
        assertEquals(View.GONE, reused.findViewById(R.id.thank_icon).getVisibility());

        // Alice's own post, liked by bob: the counter lists who liked it.
        ForumScreens.rows(thread).get(1).findViewById(R.id.likeuser_list).performClick();
        // Tapping the like counter opens a list of likers, and the test expects the liking
        // member's username in the described views.
        Activity likers = AppHost.next(thread);
        assertTrue(AppHost.describe(likers.getWindow().getDecorView()).contains("\"bob\""));
    }

    @Test
    public void thePostMenuSharesCopiesReportsMessagesAndModerates() throws Exception {
        ThreadActivity thread = ForumScreens.openTopic(ForumScreens.openForum(forums.server, "alice"), "Weeknight pasta ideas");
        // ForumScreens.menu picks a menu item by id on the given row. Each call below is followed
        // by the effect expected of that item.
        ForumScreens.menu(thread, 0, 1045);
        Intent chooser = shadowOf(thread).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text starts with the forum address followed by "/topic/10".
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith(forums.server.forumUrl("cooking") + "/topic/10"));

        ForumScreens.menu(thread, 0, 1143);
        ClipboardManager clipboard = (ClipboardManager) thread.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("What do you cook when you have twenty minutes?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ForumScreens.menu(thread, 0, 1142);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) shadowOf(report).getView()).setText("Off topic");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> !((List<?>) ForumScreens.standInPost(forums.server, "carol", "10", "100").get("report_reasons")).isEmpty());

        ForumScreens.menu(thread, 0, 1141);
        Intent pm = shadowOf(thread).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.forum.pm.CreatePmActivity", pm.getComponent().getClassName());
        assertEquals("bob", pm.getStringExtra("pmto"));

        ForumScreens.menu(thread, 0, 1145);
        Intent profile = shadowOf(thread).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.activity.forum.ProfilesActivity", profile.getComponent().getClassName());
        assertEquals("bob", profile.getStringExtra("iconusername"));

        // The board path: Recipes opens that board in the forum screen.
        View header = ForumScreens.postList(thread).getAdapter().getView(0, null, ForumScreens.postList(thread));
        // The first breadcrumb names the topic's board, and tapping it starts the forum screen
        // with an "action" extra of "1".
        TextView board = (TextView) ((LinearLayout) header.findViewById(R.id.breadcrumb_list)).getChildAt(0).findViewById(R.id.forum_describe);
        assertEquals("Recipes", board.getText().toString());
        board.performClick();
        Intent forum = shadowOf(thread).getNextStartedActivity();
        assertEquals("1", forum.getStringExtra("action"));

        // This account sees a fourth post with a visible approve control, which the earlier
        // accounts' lists did not include.
        ThreadActivity carols = ForumScreens.openTopic(ForumScreens.openForum(forums.server, "carol"), "Weeknight pasta ideas");
        assertEquals(4, ForumScreens.rows(carols).size());
        assertEquals(View.VISIBLE, ForumScreens.rows(carols).get(3).findViewById(R.id.approve).getVisibility());
        ForumScreens.menu(carols, 3, 1044);
        AlertDialog moderate = (AlertDialog) ShadowDialog.getLatestDialog();
        // The moderation dialog has two items: item 1 approves the post, and item 0, used below,
        // deletes it.
        assertEquals(2, moderate.getListView().getAdapter().getCount());
        shadowOf(moderate).clickOnItem(1);
        // Waits on both sides: the forum marks the post approved, and the fourth row is still
        // there with its approve control now hidden.
        AppHost.idleUntil(() -> Boolean.TRUE.equals(ForumScreens.standInPost(forums.server, "carol", "10", "103").get("is_approved"))
                && ForumScreens.rows(carols).size() == 4 && ForumScreens.rows(carols).get(3).findViewById(R.id.approve).getVisibility() == View.GONE);
        ForumScreens.menu(carols, 3, 1044);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AppHost.idleUntil(() -> ForumScreens.rows(carols).size() == 3);
        // After deletion the post is gone from the forum and the list shows three rows.
        assertNull(ForumScreens.standInPost(forums.server, "carol", "10", "103"));
    }

    @Test
    public void tappingAPostsSecondImageOpensTheGalleryThere() throws Exception {
        ThreadActivity thread = ForumScreens.openTopic(ForumScreens.openForum(forums.server, null), "Soup season");
        LinearLayout content = ForumScreens.rows(thread).get(1).findViewById(R.id.post_content);
        List<ImageView> images = new ArrayList<ImageView>();
        // A post's text and images sit in the first child of post_content, so only its direct
        // ImageViews are counted.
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
        // The gallery opens on the tapped image, index 1, and its title counts from one: "2 / 2".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", gallery.getSupportActionBar().getTitle().toString());
        assertTrue(gallery.imageUrls.get(1).endsWith("/images/bread.png"));
    }

    /**
     * A picture server on this machine: /cut answers with a body that stops short, any other
     * path with text that is no picture.
     */
    private static java.net.ServerSocket pictures() throws Exception {
        // Port 0 picks a free port, with a backlog of 5, bound to the loopback address only.
        java.net.ServerSocket server = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        // One request per connection: the thread reads the request line, skips header lines up to
        // the blank line, writes a fixed reply, and closing the socket ends the response. Any
        // exception, such as accept failing once the test closes the server socket, ends the
        // thread.
        Thread serving = new Thread(() -> {
            while (true) {
                try (java.net.Socket socket = server.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream()));
                    String request = in.readLine();
                    while (!in.readLine().isEmpty()) {
                        // the headers
                    }
                    java.io.OutputStream out = socket.getOutputStream();
                    // The /cut reply uses chunked encoding, and its chunk size line promises more
                    // than the ten characters sent before the socket closes. Any other path gets
                    // exactly ten bytes of text with a matching Content-Length.
                    out.write((request.contains("/cut") ? "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3e8\r\n0123456789"
                            : "HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\nplain text").getBytes("UTF-8"));
                    out.flush();
                } catch (Exception e) {
                    return;
                }
            }
        });
        // A daemon thread, so it never keeps the test JVM alive.
        serving.setDaemon(true);
        serving.start();
        return server;
    }

    @Test(timeout = 60000)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureCutShortIsNotKeptAndOneThatIsNoPictureIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (java.net.ServerSocket server = pictures()) {
            String cut = "http://127.0.0.1:" + server.getLocalPort() + "/cut.png";
            List<String> told = new ArrayList<String>();
            com.syledor.tapatalkpro.util.ImageLoader loader = new com.syledor.tapatalkpro.util.ImageLoader();
            // No view is given, and the callback records the address once loading has ended.
            loader.loadImage(context, null, cut, (view, holder, url) -> told.add(url), 0);
            AppHost.idleUntil(() -> told.size() == 1);
            // A body that stops short leaves no cache file, and downloadToCache reports "BROKEN"
            // for the same address.
            assertFalse(new java.io.File(com.syledor.tapatalkpro.util.ImageLoadUtils.getCacheFilePath(context, 0, cut)).exists());
            assertEquals("BROKEN", com.syledor.tapatalkpro.util.ImageDownloader.downloadToCache(context, cut));

            String text = "http://127.0.0.1:" + server.getLocalPort() + "/icon.png";
            // Text that is no picture still reaches the callback, but with no bitmap in the
            // holder, which is recorded as "none".
            loader.loadImage(context, null, text, (view, holder, url) -> told.add(holder.bitmap == null ? "none" : url), 6);
            AppHost.idleUntil(() -> told.size() == 2);
            assertEquals("none", told.get(1));
        }
    }

    @Test
    public void cardsAreMarkedReadSubscribedAndShared() throws Exception {
        // With this preference on, marking a card read also removes it from the unread tab.
        PreferenceHelper.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("editdiscussioncard_removeread_inunreadtab", true).commit();
        Activity forum = ForumScreens.openForum(forums.server, "alice");
        ListView unread = ForumScreens.tab(forum, 3);
        int knife = ForumScreens.cardIndex(unread, "Knife sharpening schedule");
        unread.getAdapter().getView(knife, null, unread).findViewById(R.id.markread_icon).performClick();
        AppHost.idleUntil(() -> !ForumScreens.standInTitles(forums.server, "alice", "get_unread_topic").contains("Knife sharpening schedule"));
        // The tab drops from three cards to two.
        assertEquals(2, unread.getAdapter().getCount());

        ListView timeline = ForumScreens.tab(forum, 2);
        timeline.getAdapter().getView(ForumScreens.cardIndex(timeline, "Soup season"), null, timeline).findViewById(R.id.moreaction_icon).performClick();
        AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
        // A signed-in user's more menu has three items. Item 1 toggles the subscription, so
        // picking it twice subscribes and then unsubscribes.
        assertEquals(3, more.getListView().getAdapter().getCount());
        shadowOf(more).clickOnItem(1);
        AppHost.idleUntil(() -> ForumScreens.standInTitles(forums.server, "alice", "get_subscribed_topic").contains("Soup season"));
        timeline.getAdapter().getView(ForumScreens.cardIndex(timeline, "Soup season"), null, timeline).findViewById(R.id.moreaction_icon).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppHost.idleUntil(() -> !ForumScreens.standInTitles(forums.server, "alice", "get_subscribed_topic").contains("Soup season"));

        Activity guests = ForumScreens.openForum(forums.server, null);
        ListView guestTimeline = ForumScreens.tab(guests, 2);
        guestTimeline.getAdapter().getView(0, null, guestTimeline).findViewById(R.id.moreaction_icon).performClick();
        AlertDialog shareOnly = (AlertDialog) ShadowDialog.getLatestDialog();
        // A guest's more menu has one item, and picking it starts a share chooser.
        assertEquals(1, shareOnly.getListView().getAdapter().getCount());
        shadowOf(shareOnly).clickOnItem(0);
        Intent chooser = shadowOf(guests).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
