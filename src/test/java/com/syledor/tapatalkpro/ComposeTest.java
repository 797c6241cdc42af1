/*
 * Drives the forum app's composing screens under Robolectric against the server held by the
 * StandInForums rule, and checks both what the user sees and what the server stored. Each test
 * opens a forum through ForumScreens, acts on views or menu items, and uses AppHost.idleUntil to
 * wait out asynchronous work before it asserts. Posts are read back through forums.server.ask,
 * whose answers are maps with byte-array text fields decoded as UTF-8. A screen that started the
 * composer gets its result only through returnTo, so send must run first to set the composer's
 * result code and intent.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.QuoteSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkwere.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method; every helper that
     * queries the server goes through this field.
     */
    @Rule
    public final StandInForums forums = new StandInForums();

    /** The home's floating New topic button, once the logo card is closed and the button shows. */
    private static Activity tapNewTopic(Activity forum) throws Exception {
        // Returns whatever activity the tap starts: callers cast it to CreateTopicActivity when
        // signed in, or check it is the sign-in screen for a guest.
        return ForumScreens.tapFloatingButton(forum, R.id.fab_new_topic, false);
    }

    /** The home menu's Refresh, as shown, then the Timeline tab once it lists this topic. */
    private static void refreshShows(Activity forum, String title) throws Exception {
        // The options menu is filled in asynchronously, so the test waits for item 1001 to exist;
        // findItem returns null until then, and the next line would throw a NullPointerException
        // instead of failing cleanly.
        AppHost.idleUntil(() -> shadowOf(forum).getOptionsMenu().findItem(1001) != null);
        assertTrue(shadowOf(forum).getOptionsMenu().findItem(1001).isVisible());
        shadowOf(forum).getOptionsMenu().performIdentifierAction(1001, 0);
        ListView latest = ForumScreens.tab(forum, 2);
        // cardIndex may throw AssertionError while the tab is still loading, so that counts as
        // "not yet" and polling goes on; the loop ends only once the title has a card index of 0
        // or more.
        AppHost.idleUntil(() -> {
            try {
                return ForumScreens.cardIndex(latest, title) >= 0;
            } catch (AssertionError notYet) {
                return false;
            }
        });
    }

    /** Sends what the composer holds and waits for it to close. */
    private static void send(CreateTopicActivity composer) throws Exception {
        // The assertion fails if the composer does not handle menu item 1; the send itself is
        // asynchronous, so the composer finishing is the signal that the post went through.
        assertTrue(shadowOf(composer).clickMenuItem(1));
        AppHost.idleUntil(composer::isFinishing);
    }

    /** Hands the composer's result back to the screen that opened it, as the system would. */
    private static void returnTo(Activity opener, Intent started, CreateTopicActivity composer) {
        // `started` must be the intent that opened the composer, captured with
        // peekNextStartedActivity before AppHost.next takes it, so the opener's result handler
        // matches the right request.
        shadowOf(opener).receiveResult(started, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private String lastPostOf(String topic) {
        // Reads posts 0 to 49 of the topic on the "cooking" forum with no user, so the last entry
        // is the newest post only while the topic has at most 50 posts; the content comes back as
        // UTF-8 bytes.
        List<Object> posts = (List<Object>) ((Map<String, Object>) forums.server.ask("cooking", null, "get_thread", topic, 0, 49)).get("posts");
        return new String((byte[]) ((Map<String, Object>) posts.get(posts.size() - 1)).get("post_content"), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private String topicIdOf(String board, String title) {
        // Only the board's first 20 topics (0 to 19) are scanned, so a title beyond them, or one
        // that is missing, gives null; when titles repeat, the first match wins.
        Map<String, Object> list = (Map<String, Object>) forums.server.ask("cooking", null, "get_topic", board, 0, 19);
        for (Object topic : (List<Object>) list.get("topics")) {
            Map<String, Object> map = (Map<String, Object>) topic;
            if (title.equals(new String((byte[]) map.get("topic_title"), StandardCharsets.UTF_8))) {
                return (String) map.get("topic_id");
            }
        }
        return null;
    }

    @Test
    public void aNewTopicFromTheHomeGoesToTheChosenBoardWithEmojiLinkAndSignature() throws Exception {
        // Opens the home signed in as alice; the guest half of the test, below, passes null
        // instead.
        Activity forum = ForumScreens.openForum(forums.server, "alice");
        CreateTopicActivity composer = (CreateTopicActivity) tapNewTopic(forum);
        Spinner boards = (Spinner) composer.findViewById(R.id.newtopic_board);
        assertEquals(View.VISIBLE, boards.getVisibility());
        // Choosing item 0, "Recipes", sends the topic to the board that the server lists as "1",
        // which topicIdOf relies on below.
        assertEquals("Recipes", boards.getAdapter().getItem(0));
        boards.setSelection(0);
        ((EditText) composer.findViewById(R.id.newtopic_subject)).setText("Tomato tart");
        EditText body = (EditText) composer.findViewById(R.id.newtopic_body);
        body.setText("Puff pastry and tomatoes ");
        // Putting the caret at the end makes the emoji land after the typed text; left at 0, it
        // would go in front and the prefix check would fail.
        body.setSelection(body.length());
        composer.findViewById(R.id.newtopic_emoji).performClick();
        GridView grid = (GridView) ((android.view.ViewGroup) composer.findViewById(R.id.newtopic_emoji_grid)).getChildAt(0);
        shadowOf(grid).performItemClick(0);
        body.getText().append(" recipe: ");
        body.setSelection(body.length());
        // The URL button leaves the caret between its tags, so inserting at the selection start
        // puts the address inside [URL]...[/URL].
        composer.findViewById(R.id.newtopic_url).performClick();
        body.getText().insert(body.getSelectionStart(), "https://tart.example");
        send(composer);

        String id = topicIdOf("1", "Tomato tart");
        String text = lastPostOf(id);
        // The text is passed as the message so that a failed prefix check shows the stored post.
        assertTrue(text, text.startsWith("Puff pastry and tomatoes [emoji1] recipe: [URL]https://tart.example[/URL]"));
        // The signature goes last; trim drops any trailing line breaks after it.
        assertTrue(text, text.trim().endsWith("using the Forums app"));
        refreshShows(forum, "Tomato tart");
        // Six cards means the new topic was added to the server's seeded topics after the refresh.
        assertEquals(6, ForumScreens.tab(forum, 2).getAdapter().getCount());

        Activity guests = ForumScreens.openForum(forums.server, null);
        // Opening the guest's Timeline before bob posts means the first load cannot already
        // contain his topic, so only the refresh can bring "Pickled onions" in.
        ForumScreens.tab(guests, 2);
        forums.server.ask("cooking", "bob", "new_topic", "1", "Pickled onions".getBytes(StandardCharsets.UTF_8),
                "Ready in a week.".getBytes(StandardCharsets.UTF_8));
        refreshShows(guests, "Pickled onions");
        Activity signIn = tapNewTopic(guests);
        // A guest who taps New topic gets the sign-in screen instead of the composer.
        assertEquals("com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity", signIn.getClass().getName());
    }

    @Test
    public void aSubforumsNewTopicRowOpensTheComposerOnThatBoardAndTheHomeRemembersIt() throws Exception {
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "alice");
        ListView boards = ForumScreens.tab(forum, 1);
        shadowOf(boards).performItemClick(2);
        // The subforum fragment is swapped in and inflated asynchronously, so the test waits until
        // its newtopic row exists before clicking it.
        AppHost.idleUntil(() -> forum.currentFragment != null && forum.currentFragment.getView() != null
                && forum.currentFragment.getView().findViewById(R.id.newtopic) != null);
        forum.currentFragment.getView().findViewById(R.id.newtopic).performClick();
        CreateTopicActivity composer = (CreateTopicActivity) AppHost.next(forum);
        // The board spinner is hidden because the subforum row already fixes the board.
        assertEquals(View.GONE, composer.findViewById(R.id.newtopic_board).getVisibility());
        ((EditText) composer.findViewById(R.id.newtopic_subject)).setText("Which peeler?");
        ((EditText) composer.findViewById(R.id.newtopic_body)).setText("Y or straight?");
        send(composer);
        assertTrue(topicIdOf("3", "Which peeler?") != null);

        // A freshly opened home now offers "Kitchen Gear" as item 0, where the first test found
        // "Recipes", so the board last posted to carries over to later composers.
        CreateTopicActivity fromHome = (CreateTopicActivity) tapNewTopic(ForumScreens.openForum(forums.server, "alice"));
        assertEquals("Kitchen Gear", ((Spinner) fromHome.findViewById(R.id.newtopic_board)).getAdapter().getItem(0));
    }

    @Test
    public void theQuickReplyBarPostsAtOnceOrCarriesItsTextToTheComposerAndClosedTopicsTakeNoReply() throws Exception {
        Activity forum = ForumScreens.openForum(forums.server, "alice");
        ThreadActivity thread = ForumScreens.openTopic(forum, "Weeknight pasta ideas");
        View bar = thread.findViewById(R.id.thread_reply_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) bar.findViewById(R.id.reply_content)).setText("Anchovies melt into the oil.");
        bar.findViewById(R.id.reply_send).performClick();
        // The quick-reply send posts straight to topic "10" without opening the composer; the
        // server is polled until its newest post starts with the text.
        AppHost.idleUntil(() -> lastPostOf("10").startsWith("Anchovies melt into the oil."));
        // The screen must also catch up: the last row has to show alice's display name and floor
        // "#4", meaning the reply was appended after the three existing posts.
        AppHost.idleUntil(() -> {
            List<View> rows = ForumScreens.rows(thread);
            return ForumScreens.text(rows.get(rows.size() - 1), R.id.post_author_name).equals("Alice Baker")
                    && ForumScreens.text(rows.get(rows.size() - 1), R.id.post_reply_floornumber).equals("#4");
        });

        ((EditText) bar.findViewById(R.id.reply_content)).setText("And capers.");
        // The full-screen button moves the unsent bar text into the composer body instead of
        // posting it.
        bar.findViewById(R.id.reply_full_screen).performClick();
        CreateTopicActivity composer = (CreateTopicActivity) AppHost.next(thread);
        assertEquals("And capers.", ((TextView) composer.findViewById(R.id.newtopic_body)).getText().toString());

        ThreadActivity closed = ForumScreens.openTopic(forum, "Cast iron or carbon steel?");
        // A closed topic hides the reply bar, has no MODIFY_REPLY menu item, and hides the quote
        // icon on its posts.
        assertEquals(View.GONE, closed.findViewById(R.id.thread_reply_bar).getVisibility());
        assertNull(shadowOf(closed).getOptionsMenu().findItem(CreateTopicActivity.MODIFY_REPLY));
        assertEquals(View.GONE, ForumScreens.rows(closed).get(0).findViewById(R.id.quote_icon).getVisibility());
    }

    @Test
    public void aQuotedPostComesBackAsAQuoteBlock() throws Exception {
        ThreadActivity thread = ForumScreens.openTopic(ForumScreens.openForum(forums.server, "alice"), "Weeknight pasta ideas");
        ForumScreens.rows(thread).get(0).findViewById(R.id.quote_icon).performClick();
        // The intent is peeked rather than taken, so AppHost.next can still open the composer, and
        // returnTo can later match the result to this request.
        Intent started = shadowOf(thread).peekNextStartedActivity();
        CreateTopicActivity composer = (CreateTopicActivity) AppHost.next(thread);
        TextView body = (TextView) composer.findViewById(R.id.newtopic_body);
        // The quote is filled in asynchronously; appending before bob's quote header arrives could
        // leave the reply without it.
        AppHost.idleUntil(() -> body.getText().toString().startsWith("[quote name=\"bob\"]What do you cook"));
        ((EditText) body).getText().append("This, every week.");
        send(composer);
        returnTo(thread, started, composer);

        // After the result comes back, the thread reloads and shows a fourth row (index 3), which
        // holds the new reply.
        AppHost.idleUntil(() -> ForumScreens.rows(thread).size() == 4);
        LinearLayout content = ForumScreens.rows(thread).get(3).findViewById(R.id.post_content);
        // The first child of the post's content layout holds the rendered text; exactly one
        // QuoteSpan shows that the [quote] tags became a single quote block.
        Spanned text = (Spanned) ((TextView) ((LinearLayout) content.getChildAt(0)).getChildAt(0)).getText();
        assertEquals(1, text.getSpans(0, text.length(), QuoteSpan.class).length);
        assertTrue(thread.threadFragment.quoteEnabled);
    }

    @Test
    public void aUserEditsTheirOwnPostButNotAnothers() throws Exception {
        ThreadActivity thread = ForumScreens.openTopic(ForumScreens.openForum(forums.server, "alice"), "Weeknight pasta ideas");
        // Row 0 is bob's post, so its action mode has no item 1043, the item used below on alice's
        // own post to open the editor.
        ForumScreens.longPress(thread, 0);
        assertNull(thread.threadFragment.postSelection.actionMode.getMenu().findItem(1043));
        // The action mode is finished so that the next menu call starts from a plain thread
        // screen.
        thread.threadFragment.postSelection.actionMode.finish();

        ForumScreens.menu(thread, 1, 1043);
        Intent started = shadowOf(thread).peekNextStartedActivity();
        CreateTopicActivity composer = (CreateTopicActivity) AppHost.next(thread);
        EditText body = (EditText) composer.findViewById(R.id.newtopic_body);
        // The editor loads the post's current text asynchronously; replacing it before it arrives
        // could let the load overwrite the edit.
        AppHost.idleUntil(() -> body.getText().toString().equals("Garlic, oil and chili. Always."));
        body.setText("Garlic, oil, chili and parsley.");
        send(composer);
        returnTo(thread, started, composer);

        AppHost.idleUntil(() -> AppHost.describe(ForumScreens.rows(thread).get(1)).contains("Garlic, oil, chili and parsley."));
        View row = ForumScreens.rows(thread).get(1);
        // After the reload, the edited row shows an edit note naming alice.
        assertEquals(View.VISIBLE, row.findViewById(R.id.edit_reason).getVisibility());
        assertTrue(ForumScreens.text(row, R.id.edit_reason), ForumScreens.text(row, R.id.edit_reason).startsWith("Last edited by alice "));
    }
}
