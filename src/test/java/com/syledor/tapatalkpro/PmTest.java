/*
 * Tests of private messages on the "cooking" forum of the forums rule's server, signed in as alice
 * or carol. The inbox is opened from the drawer and a message from a row; the composer is opened
 * from the home's floating button or from a message's menu items. Each test reads the rows on
 * screen and, through standInBox, the same box on the server, so it can check that reading,
 * sending, replying, forwarding, deleting and marking unread change both. Menu items are picked by
 * id with clickMenuItem, and sends are judged by whether the composer finishes or shows a toast.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.pm.CreatePmActivity;
import com.syledor.tapatalkpro.forum.pm.PmBoxFragment;
import com.syledor.tapatalkpro.forum.pm.PmMessageActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tapatalkwere.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PmTest {

    /**
     * Provides the server that every test's forum is opened against.
     */
    @Rule
    public final StandInForums forums = new StandInForums();

    /** The user's inbox, opened from the drawer, once it has loaded. */
    private SlidingMenuActivity inbox(String user) throws Exception {
        // Each call opens the forum again, so one test can open the boxes of two users in turn.
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, user);
        ForumScreens.openDrawerItem(forum, "Inbox");
        // The box has loaded once the current fragment is a PmBoxFragment with a view, and it
        // shows either rows or an empty-box child.
        AppHost.idleUntil(() -> forum.currentFragment instanceof PmBoxFragment && forum.currentFragment.getView() != null
                && (rows(forum).size() > 0 || ((FrameLayout) forum.findViewById(R.id.pm_empty)).getChildCount() > 0));
        return forum;
    }

    /** Each row of the box shown: who, subject, and "*" when it is marked unread. */
    private static List<String> rows(Activity forum) {
        // The list may not exist yet, and the loop then returns no rows.
        ListView list = (ListView) forum.findViewById(R.id.pm_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // For example, an unread message from bob reads "bob | Dinner on Friday? *".
            rows.add(ForumScreens.text(row, R.id.pm_from) + " | " + ForumScreens.text(row, R.id.pm_subject)
                    + (row.findViewById(R.id.pm_unread).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return rows;
    }

    /** A box on the stand-in as the user sees it there: subject and state of each message. */
    @SuppressWarnings("unchecked")
    private List<String> standInBox(String user, String box) {
        List<String> rows = new ArrayList<String>();
        // Asks get_box for this box with 0 and 19; box is the box's id as a string.
        Map<String, Object> answer = (Map<String, Object>) forums.server.ask("cooking", user, "get_box", box, 0, 19);
        for (Object item : (List<Object>) answer.get("list")) {
            Map<String, Object> map = (Map<String, Object>) item;
            // Subjects come as UTF-8 bytes and msg_state is appended as it is, for example "Dinner
            // on Friday? 1".
            rows.add(new String((byte[]) map.get("msg_subject"), StandardCharsets.UTF_8) + " " + map.get("msg_state"));
        }
        return rows;
    }

    private static PmMessageActivity open(SlidingMenuActivity forum, int row) throws Exception {
        ListView list = (ListView) forum.findViewById(R.id.pm_list);
        // row is an adapter position, counted from the top of the list.
        shadowOf(list).performItemClick(row);
        PmMessageActivity message = (PmMessageActivity) AppHost.next(forum);
        // The message has loaded once its body text is non-empty.
        AppHost.idleUntil(() -> ((TextView) message.findViewById(R.id.pm_message_body)).getText().length() > 0);
        return message;
    }

    private CreatePmActivity newMessage(String user) throws Exception {
        Activity forum = ForumScreens.openForum(forums.server, user);
        // A quick tap on the logo card is used to reach the new-message button.
        return (CreatePmActivity) ForumScreens.tapFloatingButton(forum, R.id.fab_new_pm, true);
    }

    private static void type(CreatePmActivity composer, String to, String subject, String body) {
        // A recipient is only ever appended, never cleared, so names typed in earlier calls stay
        // in the field; the subject and the body are replaced every time.
        if (to != null) {
            ((RecipientsCompletionView) composer.findViewById(R.id.pm_recipients)).getText().append(to);
        }
        ((EditText) composer.findViewById(R.id.pm_subject)).setText(subject);
        ((EditText) composer.findViewById(R.id.pm_body)).setText(body);
    }

    private static String sendAndToast(CreatePmActivity composer) throws Exception {
        // Old toasts are cleared so that only this send's toast counts.
        ShadowToast.reset();
        // Menu item 1 is the send action.
        shadowOf(composer).clickMenuItem(1);
        AppHost.idleUntil(() -> composer.isFinishing() || ShadowToast.getLatestToast() != null);
        // null means the composer finished, so the message was sent; otherwise the toast text is
        // returned.
        return composer.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Every test fails if it runs longer than 60000 ms.
     */
    @Test(timeout = 60000)
    public void theInboxAndSentBoxListTheMessagesAndAnEmptyBoxSaysSo() throws Exception {
        SlidingMenuActivity forum = inbox("alice");
        assertEquals("Inbox", forum.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("bob | Dinner on Friday? *", "carol | Welcome to Cooking Corner"), rows(forum));
        forum.findViewById(R.id.pm_sent).performClick();
        // The sent box shows "To:" and the recipient in place of the sender.
        AppHost.idleUntil(() -> rows(forum).equals(List.of("To: bob | Sourdough starter")));

        // carol's inbox is empty, so the empty-box view has been added under pm_empty.
        SlidingMenuActivity carols = inbox("carol");
        assertTrue(rows(carols).isEmpty());
        FrameLayout empty = (FrameLayout) carols.findViewById(R.id.pm_empty);
        assertEquals("No messages here.", ((TextView) empty.getChildAt(0).findViewById(R.id.message_text)).getText().toString());
    }

    @Test(timeout = 60000)
    public void aMessageOpensAndIsThenRead() throws Exception {
        SlidingMenuActivity forum = inbox("alice");
        PmMessageActivity message = open(forum, 0);
        assertEquals("Dinner on Friday?", ((TextView) message.findViewById(R.id.pm_message_subject)).getText().toString());
        assertEquals("From: bob", ((TextView) message.findViewById(R.id.pm_message_from)).getText().toString());
        assertEquals("Shall we try the new place by the river?", ((TextView) message.findViewById(R.id.pm_message_body)).getText().toString());
        // After reading, the row no longer ends in " *".
        assertEquals("bob | Dinner on Friday?", rows(forum).get(0));
        // The server's state changes from 1 to 2 once the message has been opened.
        assertEquals("Dinner on Friday? 2", standInBox("alice", "1").get(0));
    }

    @Test(timeout = 60000)
    public void aNewMessageGoesToTheRecipientAndMistakesAreCaught() throws Exception {
        CreatePmActivity composer = newMessage("alice");
        // The same composer takes four bad sends in turn: no body, no subject, no recipient, and
        // then the unknown recipient zed, each one answered by its own toast.
        type(composer, null, "Knives", "");
        assertEquals("Write a message first.", sendAndToast(composer));
        type(composer, null, "", "Shall we sharpen together?");
        assertEquals("Give the message a subject.", sendAndToast(composer));
        type(composer, null, "Knives", "Shall we sharpen together?");
        assertEquals("Choose who gets the message.", sendAndToast(composer));
        type(composer, "zed", "Knives", "Shall we sharpen together?");
        assertEquals("There is no user named zed.", sendAndToast(composer));

        // A new composer is opened so that zed does not stay among the recipients.
        composer = newMessage("alice");
        RecipientsCompletionView to = (RecipientsCompletionView) composer.findViewById(R.id.pm_recipients);
        to.getText().append("ca");
        // Typing "ca" has to bring up carol as the first suggestion before completing.
        AppHost.idleUntil(() -> to.getAdapter().getCount() > 0 && to.getAdapter().getItem(0).toString().equals("carol"));
        to.performCompletion();
        assertEquals("carol", to.getObjects().get(0).toString());
        type(composer, null, "Knives", "Shall we sharpen together?");
        // After a successful send, carol's inbox holds the message with state 1 and alice's box
        // "2" holds it with state 2.
        assertEquals(null, sendAndToast(composer));
        assertEquals("Knives 1", standInBox("carol", "1").get(0));
        assertEquals("Knives 2", standInBox("alice", "2").get(0));
    }

    @Test(timeout = 60000)
    public void suggestionsComeFromKnownUsersLessThoseChosen() throws Exception {
        // alice's inbox is loaded before the composer is opened.
        inbox("alice");
        CreatePmActivity composer = newMessage("alice");
        RecipientsCompletionView to = (RecipientsCompletionView) composer.findViewById(R.id.pm_recipients);
        to.getText().append("b");
        // "b" suggests only bob; once bob is chosen, typing "b" again suggests no one.
        AppHost.idleUntil(() -> to.getAdapter().getCount() == 1 && to.getAdapter().getItem(0).toString().equals("bob"));
        to.performCompletion();
        to.getText().append("b");
        AppHost.idleUntil(() -> to.getAdapter().getCount() == 0);
    }

    @Test(timeout = 60000)
    public void replyAndForwardOpenTheComposerPrefilled() throws Exception {
        SlidingMenuActivity forum = inbox("alice");
        PmMessageActivity message = open(forum, 0);
        // Item 1 of the message menu opens a reply composer.
        shadowOf(message).clickMenuItem(1);
        CreatePmActivity reply = (CreatePmActivity) AppHost.next(message);
        RecipientsCompletionView to = (RecipientsCompletionView) reply.findViewById(R.id.pm_recipients);
        assertEquals("bob", to.getObjects().get(0).getUserName());
        assertEquals("Re: Dinner on Friday?", ((EditText) reply.findViewById(R.id.pm_subject)).getText().toString());
        EditText body = (EditText) reply.findViewById(R.id.pm_body);
        // The quoted body is filled in later than the recipient and the subject, so it is waited
        // for.
        AppHost.idleUntil(() -> body.getText().toString().startsWith("[quote=bob]Shall we try"));
        body.getText().append("Yes, at eight.");
        assertEquals(null, sendAndToast(reply));
        // Replying moves the original message's server state from 2 to 3.
        assertEquals("Dinner on Friday? 3", standInBox("alice", "1").get(0));

        // Item 2 opens a forward composer with the subject prefixed and no recipients.
        shadowOf(message).clickMenuItem(2);
        CreatePmActivity forward = (CreatePmActivity) AppHost.next(message);
        assertTrue(((RecipientsCompletionView) forward.findViewById(R.id.pm_recipients)).getObjects().isEmpty());
        assertEquals("Fwd: Dinner on Friday?", ((EditText) forward.findViewById(R.id.pm_subject)).getText().toString());
        ((RecipientsCompletionView) forward.findViewById(R.id.pm_recipients)).getText().append("carol");
        assertEquals(null, sendAndToast(forward));
        // Forwarding moves the state to 4, and carol receives the message with state 1.
        assertEquals("Dinner on Friday? 4", standInBox("alice", "1").get(0));
        assertEquals("Fwd: Dinner on Friday? 1", standInBox("carol", "1").get(0));
    }

    @Test(timeout = 60000)
    public void deleteMarkUnreadAndReport() throws Exception {
        SlidingMenuActivity forum = inbox("alice");
        PmMessageActivity welcome = open(forum, 1);
        // Item 3 on the second row deletes that message; one message is left, both on screen and
        // on the server.
        shadowOf(welcome).clickMenuItem(3);
        AppHost.idleUntil(() -> welcome.isFinishing() && rows(forum).size() == 1);
        assertEquals(List.of("Dinner on Friday? 1"), standInBox("alice", "1"));

        PmMessageActivity dinner = open(forum, 0);
        // Opening the message changes its server state to 2, and this is waited for.
        AppHost.idleUntil(() -> standInBox("alice", "1").equals(List.of("Dinner on Friday? 2")));
        // Item 4 brings back the " *" on the row and state 1 on the server.
        shadowOf(dinner).clickMenuItem(4);
        AppHost.idleUntil(() -> dinner.isFinishing() && rows(forum).equals(List.of("bob | Dinner on Friday? *")));
        assertEquals(List.of("Dinner on Friday? 1"), standInBox("alice", "1"));

        PmMessageActivity again = open(forum, 0);
        // Item 5 opens the report dialog, whose view is the text field for the reason.
        shadowOf(again).clickMenuItem(5);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(report).getView()).setText("Spam");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> "Thank you, the moderators will look at this message.".equals(ShadowToast.getTextOfLatestToast()));
        // After the app's own report, a direct report_pm for message "3" with "Spam" answers a
        // result of false.
        assertEquals(Boolean.FALSE, ((Map<?, ?>) forums.server.ask("cooking", "alice", "report_pm", "3", "Spam")).get("result"));
    }
}
