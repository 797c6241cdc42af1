/*
 * Exercises the forum's private conversations under Robolectric against the StandInForums server,
 * mostly as dana on the "bakers" forum. Tests reach the conversation list through the drawer, open
 * a conversation by clicking its row, and turn each adapter row into a string. standIn builds the
 * same strings from the server's answers, so the screen and the server can be compared directly.
 * Loads and posts are asynchronous and are waited out with AppHost.idleUntil. Each test has a
 * 60-second timeout, so a condition that never holds fails the test instead of hanging it.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.forumpm.ConversationAction;
import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationDetailFragment;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;
import com.syledor.tapatalkpro.forum.conversation.ParticipatesActivity;
import com.syledor.tapatalkpro.ics.conversation.ConversationListFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tapatalkwere.activity.R;

import org.junit.Rule;
import org.junit.Test;

import com.syledor.tapatalkpro.ui.CustomImageViewLayout;
import com.syledor.tapatalkpro.util.Util;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * JUnit creates a new instance, and so a new rule, for every test method; all server queries
     * and actions in a test go through this one field.
     */
    @Rule
    public final StandInForums forums = new StandInForums();

    /** Dana's conversations on the bakers' forum, opened from the drawer, once it lists this many. */
    private SlidingMenuActivity conversations(int count) throws Exception {
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "bakers", "dana");
        ForumScreens.openDrawerItem(forum, "Conversations");
        // The test waits for both the fragment type and the row count, so it never reads a list
        // that is still loading; callers pass the count they expect the server to hold, for
        // example 3 for dana's seeded conversations.
        AppHost.idleUntil(() -> forum.currentFragment instanceof ConversationListFragment && rows(forum).size() == count);
        return forum;
    }

    /** The conversation list the user sees. */
    private static ListView shownList(SlidingMenuActivity forum) {
        // Gives null while the fragment has no view yet; rows then returns an empty list, and the
        // polling callers keep waiting.
        return forum.currentFragment.getView() == null ? null : (ListView) forum.currentFragment.getView().findViewById(R.id.pm_list);
    }

    /** Who, subject, and "*" when unread, for each conversation listed. */
    private static List<String> rows(SlidingMenuActivity forum) {
        List<String> rows = new ArrayList<String>();
        ListView list = shownList(forum);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter instead of being read from the ListView's
            // children, so rows off screen count too and nothing depends on layout; an unread row
            // reads, for example, "Market stall *".
            View row = list.getAdapter().getView(i, null, list);
            rows.add(ForumScreens.text(row, R.id.pm_subject)
                    + (row.findViewById(R.id.pm_unread).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return rows;
    }

    /** Opens the conversation at this row and waits for its newest page. */
    private static ConversationDetailFragment open(SlidingMenuActivity forum, int row) throws Exception {
        // Polling goes on until the detail fragment exists and shows at least one floor, so an
        // empty first frame is never mistaken for the loaded page.
        shadowOf(shownList(forum)).performItemClick(row);
        AppHost.idleUntil(() -> forum.currentFragment instanceof ConversationDetailFragment
                && !floors((ConversationDetailFragment) forum.currentFragment).isEmpty());
        return (ConversationDetailFragment) forum.currentFragment;
    }

    /** The message numbers the detail shows, in order. */
    private static List<String> floors(ConversationDetailFragment detail) {
        List<String> floors = new ArrayList<String>();
        // Gives an empty list until the view and adapter exist, which keeps open waiting instead
        // of failing.
        if (detail.getView() == null || detail.getAdapter() == null) {
            return floors;
        }
        ListView list = (ListView) detail.getView().findViewById(R.id.list);
        for (int i = 0; i < detail.getAdapter().getCount(); i++) {
            // Each entry is a floor label such as "#21", built from a fresh adapter view like rows
            // does.
            floors.add(ForumScreens.text(detail.getAdapter().getView(i, null, list), R.id.conv_floor));
        }
        return floors;
    }

    @SuppressWarnings("unchecked")
    private List<String> standIn(String user, String method, Object... params) {
        // Mirrors the screen's row strings: conversation lists carry conv_subject and message
        // lists carry msg_content, both as UTF-8 bytes, and new_post set to true adds " *", as in
        // "Market stall *".
        Map<String, Object> answer = (Map<String, Object>) forums.server.ask("bakers", user, method, params);
        List<String> out = new ArrayList<String>();
        for (Object item : (List<Object>) answer.get("list")) {
            Map<String, Object> map = (Map<String, Object>) item;
            Object text = map.containsKey("conv_subject") ? map.get("conv_subject") : map.get("msg_content");
            out.add(new String((byte[]) text, StandardCharsets.UTF_8)
                    + (Boolean.TRUE.equals(map.get("new_post")) ? " *" : ""));
        }
        return out;
    }

    /**
     * This helper only types and taps; it never waits, so callers poll for the outcome, or check a
     * toast that is shown at once.
     */
    private static void replyBar(ConversationDetailFragment detail, String text) {
        ((EditText) detail.getView().findViewById(R.id.reply_content)).setText(text);
        detail.getView().findViewById(R.id.reply_send).performClick();
    }

    @Test(timeout = 60000)
    public void theListShowsNewestFirstAndALongConversationOpensAtItsLastPage() throws Exception {
        SlidingMenuActivity forum = conversations(3);
        // Conversations are listed newest first, and only "Market stall" is unread for dana.
        assertEquals(List.of("Market stall *", "Oven schedule", "Rye experiments"), rows(forum));
        ConversationDetailFragment detail = open(forum, 1);
        // Row 1 opens with "#21" as its first floor, so only the newest page was loaded, not the
        // whole 21-message conversation.
        assertEquals("#21", floors(detail).get(0));
        ListView list = (ListView) detail.getView().findViewById(R.id.list);
        // Reporting a scroll with the first visible item at 0 asks for the earlier page;
        // afterwards all 21 messages show in order, from "#1" to "#21".
        detail.onScroll(list, 0, 1, list.getCount());
        AppHost.idleUntil(() -> floors(detail).size() == 21);
        assertEquals("#1", floors(detail).get(0));
        assertEquals("#21", floors(detail).get(20));
    }

    /** A signed-in account's status on the bakers' forum, as the app keeps it. */
    private ForumStatus signedIn(String name, String id) {
        com.syledor.tapatalkpro.bean.TapatalkForum bakers = new com.syledor.tapatalkpro.bean.TapatalkForum();
        bakers.setUrl(forums.server.forumUrl("bakers"));
        bakers.setUserName(name);
        ForumStatus status = new ForumStatus(bakers);
        java.util.HashMap<String, Object> user = new java.util.HashMap<String, Object>();
        user.put("user_id", id);
        status.setLoginUser(user);
        return status;
    }

    @Test(timeout = 60000)
    public void eachAccountOnAForumHasItsOwnCachedConversations() throws Exception {
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        ForumStatus dana = signedIn("dana", "1");
        // dana caches a list under the same arguments that eli then looks up; eli's null result
        // shows that the cache is kept per account and not only per forum and page.
        new ConversationAction(dana, activity).cacheConversationList(1, 0, 19, dana, new ConversationListBean());
        assertNotNull(new ConversationAction(dana, activity).getCachedConversationList(1, 0, 19, dana));
        ForumStatus eli = signedIn("eli", "2");
        assertEquals(null, new ConversationAction(eli, activity).getCachedConversationList(1, 0, 19, eli));
    }

    @Test(timeout = 60000)
    public void refreshTappedTwiceFetchesANewMessageOnce() throws Exception {
        SlidingMenuActivity forum = conversations(3);
        ConversationDetailFragment oven = open(forum, 1);
        AppHost.idleUntil(() -> shadowOf(forum).getOptionsMenu().findItem(1151) != null);
        ListView list = (ListView) oven.getView().findViewById(R.id.list);
        // All 21 messages are loaded first, so the later counts cover the whole conversation and
        // not just the newest page.
        oven.onScroll(list, 0, 1, list.getCount());
        AppHost.idleUntil(() -> floors(oven).size() == 21);
        // eli replies on the server directly, so the app learns of message 22 only by refreshing.
        forums.server.ask("bakers", "eli", "reply_conversation", "1", "Slot 22 is mine.".getBytes(StandardCharsets.UTF_8));
        // Item 1151 is triggered twice in a row, so two refreshes can be in flight at once.
        shadowOf(forum).getOptionsMenu().performIdentifierAction(1151, 0);
        shadowOf(forum).getOptionsMenu().performIdentifierAction(1151, 0);
        AppHost.idleUntil(() -> floors(oven).contains("#22"));
        // The pause and the main-looper idle let a late second response land before the check;
        // without them, a duplicate "#22" arriving after the first one could go unnoticed.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> floors = floors(oven);
        assertEquals(22, floors.size());
        assertEquals("#22", floors.get(21));
        // A set the same size as the list means that no floor label repeats.
        assertEquals(22, new java.util.HashSet<String>(floors).size());
    }

    @Test(timeout = 60000)
    public void whenTheForumCannotBeReachedRefreshAndReplySayNetworkError() throws Exception {
        SlidingMenuActivity forum = conversations(3);
        ConversationDetailFragment rye = open(forum, 2);
        AppHost.idleUntil(() -> shadowOf(forum).getOptionsMenu().findItem(1151) != null);
        ListView list = (ListView) rye.getView().findViewById(R.id.list);
        // With the server stopped, every later request from the app fails.
        forums.server.stop();
        // Clearing earlier toasts keeps an old one from satisfying the wait.
        ShadowToast.reset();
        shadowOf(forum).getOptionsMenu().performIdentifierAction(1151, 0);
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The forum could not be reached.", ShadowToast.getTextOfLatestToast());
        // No footer is left behind after the failed refresh.
        assertEquals(0, list.getFooterViewsCount());

        ShadowToast.reset();
        replyBar(rye, "Anyone there?");
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The forum could not be reached.", ShadowToast.getTextOfLatestToast());
        // After the failed send, the progress spinner is hidden, the send button is back, and no
        // message was added to the 20 shown.
        assertEquals(View.GONE, rye.getView().findViewById(R.id.reply_progress).getVisibility());
        assertEquals(View.VISIBLE, rye.getView().findViewById(R.id.reply_send).getVisibility());
        assertEquals(20, floors(rye).size());
    }

    @Test(timeout = 60000)
    public void aBarReplyAppearsOnceAtTheEndAndAnEmptyOneIsRefused() throws Exception {
        SlidingMenuActivity forum = conversations(3);
        ConversationDetailFragment rye = open(forum, 2);
        // Conversation 2 has 20 messages, all on the page that opens first.
        assertEquals(20, floors(rye).size());
        ShadowToast.reset();
        replyBar(rye, "");
        // An empty reply is refused at once: the toast can be read without waiting, and no request
        // is sent.
        assertEquals("Write a message first.", ShadowToast.getTextOfLatestToast());
        replyBar(rye, "Try a longer proof.");
        AppHost.idleUntil(() -> floors(rye).size() == 21 && floors(rye).get(20).equals("#21"));
        // The server now holds 21 messages, and the last one starts with the reply text.
        List<String> messages = standIn("dana", "get_conversation", "2", 0, 49);
        assertEquals(21, messages.size());
        assertTrue(messages.get(20).startsWith("Try a longer proof."));

        forum.onBackPressed();
        ConversationDetailFragment oven = open(forum, 1);
        replyBar(oven, "Slot 22 is mine.");
        AppHost.idleUntil(() -> floors(oven).contains("#22"));
        // The sent reply appears exactly once, even though the send and the refresh that follows
        // could both add it.
        assertEquals(1, floors(oven).stream().filter("#22"::equals).count());

        // Item 38 must be handled and must start the reply screen; getNextStartedActivity takes
        // that intent off the queue.
        assertTrue(shadowOf(forum).getOptionsMenu().performIdentifierAction(38, 0));
        assertEquals(CreateOrReplyConversationActivity.class.getName(),
                shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
    }

    @Test(timeout = 60000)
    public void twoSelectedMessagesAreQuotedInTheReplyScreen() throws Exception {
        SlidingMenuActivity forum = conversations(3);
        ConversationDetailFragment market = open(forum, 0);
        ListView list = (ListView) market.getView().findViewById(R.id.list);
        // Tapping the select control on message 0 and then clicking position 1 selects two
        // messages.
        market.getAdapter().getView(0, null, list).findViewById(R.id.conv_select).performClick();
        market.onItemClick(list, null, 1, 1);
        // The main looper is idled so the selection UI updates and view 1051 exists before it is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        forum.findViewById(1051).performClick();
        CreateOrReplyConversationActivity reply = (CreateOrReplyConversationActivity) AppHost.next(forum);
        // Each selected message becomes "[quote=author]text[/quote]" followed by a line break, in
        // list order.
        assertEquals("[quote=eli]Who takes Saturday?[/quote]\n[quote=fay]I can, if someone brings the table.[/quote]\n",
                ((EditText) reply.findViewById(R.id.pm_body)).getText().toString());
    }

    @Test(timeout = 60000)
    public void participantsAreListedAndAnInvitedUserJoins() throws Exception {
        SlidingMenuActivity forum = conversations(3);
        ConversationDetailFragment market = open(forum, 0);
        // Item 0 appears only once the menu for this conversation is built.
        AppHost.idleUntil(() -> shadowOf(forum).getOptionsMenu().findItem(0) != null);
        assertTrue(shadowOf(forum).getOptionsMenu().performIdentifierAction(0, 0));
        ParticipatesActivity participants = (ParticipatesActivity) AppHost.next(forum);
        ListView names = (ListView) participants.findViewById(R.id.participants_list);
        assertEquals(3, names.getAdapter().getCount());
        assertEquals(View.GONE, participants.findViewById(R.id.invite_user_bar).getVisibility());
        // The invite bar starts hidden, and the preference "invite_user_bar_show_time" is still
        // unset, so the 0 default comes back.
        assertEquals(0, com.syledor.tapatalkpro.util.PreferenceHelper.getDefaultPrefs(participants)
                .getLong("invite_user_bar_show_time", 0));
        ((RecipientsCompletionView) participants.findViewById(R.id.invite_recipients)).getText().append("gus");
        participants.findViewById(R.id.invite_button).performClick();
        // Inviting "gus" adds a fourth participant, and gus's own list on the server then shows
        // the conversation as unread.
        AppHost.idleUntil(() -> names.getAdapter().getCount() == 4);
        assertEquals(List.of("Market stall *"), standIn("gus", "get_conversations", 0, 19));
    }

    @Test(timeout = 60000)
    public void markUnreadAndLeaveActOnceWhenConversationsWasChosenTwice() throws Exception {
        SlidingMenuActivity forum = conversations(3);
        // Choosing Conversations a second time replaces the list fragment; the test waits for a
        // new one, and its three rows, before going on.
        ConversationListFragment first = (ConversationListFragment) forum.currentFragment;
        ForumScreens.openDrawerItem(forum, "Conversations");
        AppHost.idleUntil(() -> forum.currentFragment != first && rows(forum).size() == 3);
        open(forum, 1);
        AppHost.idleUntil(() -> shadowOf(forum).getOptionsMenu().findItem(27) != null);
        // After item 27, "Oven schedule" shows as unread both on screen and on the server.
        shadowOf(forum).getOptionsMenu().performIdentifierAction(27, 0);
        AppHost.idleUntil(() -> forum.currentFragment instanceof ConversationListFragment
                && rows(forum).get(1).equals("Oven schedule *"));
        AppHost.idleUntil(() -> standIn("dana", "get_conversations", 0, 19).get(1).equals("Oven schedule *"));

        open(forum, 2);
        AppHost.idleUntil(() -> shadowOf(forum).getOptionsMenu().findItem(56) != null);
        ShadowToast.reset();
        // After item 56, "Rye experiments" is gone from both the screen and the server, leaving
        // two conversations.
        shadowOf(forum).getOptionsMenu().performIdentifierAction(56, 0);
        AppHost.idleUntil(() -> forum.currentFragment instanceof ConversationListFragment && rows(forum).size() == 2);
        AppHost.idleUntil(() -> standIn("dana", "get_conversations", 0, 19).size() == 2);
        assertEquals(List.of("Market stall *", "Oven schedule *"), standIn("dana", "get_conversations", 0, 19));
        // The pause and the idle let a second handler run if one exists; exactly one toast shows
        // the leave happened once.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("You left the conversation.", ShadowToast.getTextOfLatestToast());
    }

    @Test(timeout = 60000)
    public void theNewMessageButtonStartsAConversation() throws Exception {
        Activity forum = ForumScreens.openForum(forums.server, "bakers", "dana");
        // "zed" has no account on the server and "gus" does, so the same steps cover both the
        // refused and the sent case.
        for (String to : new String[] {"zed", "gus"}) {
            CreateOrReplyConversationActivity composer = (CreateOrReplyConversationActivity)
                    ForumScreens.tapFloatingButton(forum, R.id.fab_new_pm, false);
            ((RecipientsCompletionView) composer.findViewById(R.id.pm_recipients)).getText().append(to);
            ((EditText) composer.findViewById(R.id.pm_subject)).setText("Flour order");
            ((EditText) composer.findViewById(R.id.pm_body)).setText("Ten sacks of rye?");
            ShadowToast.reset();
            shadowOf(composer).clickMenuItem(1);
            // Either outcome ends the wait: the composer finishes on success, or a toast appears
            // on failure. No toast, null, is expected for "gus".
            AppHost.idleUntil(() -> composer.isFinishing() || ShadowToast.getLatestToast() != null);
            assertEquals(to.equals("zed") ? "There is no user named zed." : null, ShadowToast.getTextOfLatestToast());
        }
        // gus's newest conversation is the new one, unread.
        assertEquals("Flour order *", standIn("gus", "get_conversations", 0, 19).get(0));
        // dana's list now has four conversations, and her own new one comes first without the
        // unread mark.
        assertEquals("Flour order", rows(conversations(4)).get(0));
    }

    @Test(timeout = 60000)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aMessagesImageIsDownloadedToTheCacheAndDrawnFromIt() throws Exception {
        SlidingMenuActivity forum = conversations(3);
        ConversationDetailFragment market = open(forum, 0);
        ListView list = (ListView) market.getView().findViewById(R.id.list);
        List<View> views = new ArrayList<View>();
        // Row 2's view tree is flattened so its first CustomImageViewLayout can be found at any
        // depth.
        collect(market.getAdapter().getView(2, null, list), views);
        CustomImageViewLayout image = (CustomImageViewLayout) views.stream()
                .filter(v -> v instanceof CustomImageViewLayout).findFirst().get();
        // The custom URL is set only once the download is finished, so it points at the cached
        // copy that Util.loadBitmap then reads.
        AppHost.idleUntil(() -> image.getCustomUrl() != null);
        assertNotNull(Util.loadBitmap(image.getCustomUrl()));
        // The view is measured and laid out at exactly 200 by 160 before drawing; a view never
        // laid out has no size to draw into.
        image.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 200, 160);
        image.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 160,
                android.graphics.Bitmap.Config.ARGB_8888)));

        // The view, reused for another image, draws that one.
        java.io.File blue = new java.io.File(forum.getCacheDir(), "blue.png");
        // A solid blue 20 by 16 PNG is written to the cache directory, giving an image whose
        // pixels are known.
        android.graphics.Bitmap solid = android.graphics.Bitmap.createBitmap(20, 16, android.graphics.Bitmap.Config.ARGB_8888);
        solid.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(blue)) {
            solid.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        image.setCustomUrl(blue.getPath());
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(200, 160, android.graphics.Bitmap.Config.ARGB_8888);
        image.draw(new android.graphics.Canvas(drawn));
        // A blue centre pixel at (100, 80) shows that the view drew the new file instead of the
        // image it held before.
        assertEquals(android.graphics.Color.BLUE, drawn.getPixel(100, 80));
    }

    /**
     * Collects the tree depth-first, each view before its children; a view that is not a ViewGroup
     * is added on its own.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }
}
