/*
 * Exercises a forum's sign-in, registration, password reset and two-step screens, starting from a
 * followed forum opened as a guest. signInScreen stores a forum by path, opens SlidingMenuActivity
 * with shortcut extras, waits for the two-row guest drawer and taps its second row to reach the
 * login activity. The forum field keeps the forum activity so outcome can pass the login result
 * back to it. outcome waits for a new toast, which it returns as the failure text, or for the
 * login activity to finish. When the login finishes, it replays the result into the forum and
 * returns the user name shown once forumStatus reports a login. Every test has a sixty-second
 * timeout.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkwere.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The forum's account screens, from the forum screen as a guest, against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountTest {

    @Rule
    public final StandInForums forums = new StandInForums();
    /**
     * Set by signInScreen and read by outcome and the assertions. A test must call signInScreen
     * before either of them, or the field is still null.
     */
    private Activity forum;

    /** The followed forum, opened from the home as a guest, then its drawer's Sign in. */
    private Activity signInScreen(String path) throws Exception {
        TapatalkForum followed = new TapatalkForum();
        followed.setId(Math.abs(path.hashCode()));
        followed.setName(path);
        followed.setUrl(forums.server.forumUrl(path));
        FollowStore.addForum(RuntimeEnvironment.getApplication(), followed);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        // The name and URL extras open the forum as a shortcut would, without going through the
        // home.
        intent.putExtra("forumName", path);
        intent.putExtra("shortcutURL", followed.getUrl());
        forum = AppHost.launch(intent);
        AppHost.idleUntil(() -> {
            ListView menu = forum.findViewById(R.id.menu_list);
            // The guest drawer has exactly two rows, so waiting for a count of two makes sure row
            // 1 is the sign-in row.
            return menu != null && menu.getAdapter() != null && menu.getAdapter().getCount() == 2;
        });
        shadowOf((ListView) forum.findViewById(R.id.menu_list)).performItemClick(1);
        // Idling the main looper for a second lets the click's activity start run before
        // AppHost.next reads it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Activity login = AppHost.next(forum);
        AppHost.idleUntil(() -> login.findViewById(R.id.forum_login_btn) != null);
        return login;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void signIn(Activity login, String user, String password) throws Exception {
        type(login, R.id.forum_login_username_et, user);
        type(login, R.id.forum_login_password_et, password);
        // The click only starts the request; callers learn the answer through outcome or a toast.
        login.findViewById(R.id.forum_login_btn).performClick();
    }

    /** Waits for a toast, or for the sign-in screen to close and hand its result to the forum. */
    private String outcome(final Activity login) throws Exception {
        // The count is taken before waiting, so only a toast shown after this point ends the wait.
        // An older one, such as the blank-field warning, would otherwise end it at once.
        final int toasts = ShadowToast.shownToastCount();
        AppHost.idleUntil(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        // A login activity that is still open means the toast was the answer.
        if (!login.isFinishing()) {
            return ShadowToast.getTextOfLatestToast();
        }
        // The login's result is handed to the forum by hand through receiveResult, using the
        // login's own intent as the request.
        shadowOf(forum).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Two waits are needed: first forumStatus turns to logged in, then the header's user name
        // changes from "Guest".
        AppHost.idleUntil(() -> ((SlidingMenuActivity) forum).forumStatus.isLogin());
        AppHost.idleUntil(() -> !"Guest".equals(((TextView) forum.findViewById(R.id.username)).getText().toString()));
        return ((TextView) forum.findViewById(R.id.username)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test(timeout = 60000)
    public void signingInShowsTheUserAndKeepsTheAccountForTheNextStart() throws Exception {
        Activity login = signInScreen("cooking");
        signIn(login, "alice", "alice-pass");

        // The header shows alice's display name, not the login name she typed.
        assertEquals("Alice Baker", outcome(login));
        TapatalkForum kept = FollowStore.getForum(forum, Math.abs("cooking".hashCode()));
        assertEquals("alice", kept.getUserName());
        // The kept account reads back the password as it was typed.
        assertEquals("alice-pass", kept.getPassword());

        // A sign-in notice that carries no forum leaves the forum screen's account as it is.
        forum.sendBroadcast(new Intent("sliding_menu_broadcase_fliter_login"));
        ShadowLooper.idleMainLooper();
        assertTrue(((SlidingMenuActivity) forum).forumStatus.isLogin());
    }

    @Test(timeout = 60000)
    public void aWrongPasswordShowsTheForumsMessageAndBlankFieldsAreRefused() throws Exception {
        Activity login = signInScreen("cooking");
        // The sign-in button stays disabled until the fields hold text.
        assertFalse(login.findViewById(R.id.forum_login_btn).isEnabled());
        // A name of two spaces is not empty but still counts as blank. The check runs on the click
        // itself, so the toast is read without waiting.
        signIn(login, "  ", "alice-pass");
        assertEquals("Enter a user name and password.", ShadowToast.getTextOfLatestToast());

        signIn(login, "alice", "wrong");
        // The forum's own refusal message comes back as a toast, and the login stays open.
        assertEquals("Incorrect username or password.", outcome(login));
        assertFalse(((SlidingMenuActivity) forum).forumStatus.isLogin());
    }

    @Test(timeout = 60000)
    public void aNewAccountWithTheForumsFieldsCanSignIn() throws Exception {
        Activity login = signInScreen("cooking");
        // The create-account link shows in branded builds; its tap opens the form.
        login.findViewById(R.id.forum_login_create_account_tv).performClick();
        AppHost.idleUntil(() -> login.findViewById(R.id.required_field_container) != null);
        LinearLayout fields = login.findViewById(R.id.required_field_container);
        // Five required fields are filled in the order of values: name, email, password, confirm
        // password and city.
        assertEquals(5, fields.getChildCount());
        String[] values = {"frank", "frank@cooking.example", "abc", "abc", "Lyon"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.required_field_item_value_et)).setText(values[i]);
        }
        login.findViewById(R.id.forumreg_register_btn).performClick();
        // "abc" has three characters, below the minimum of four, so the form is refused before
        // anything is sent.
        assertEquals("The password must be at least 4 characters.", ShadowToast.getTextOfLatestToast());
        ((EditText) fields.getChildAt(2).findViewById(R.id.required_field_item_value_et)).setText("frank-pass");
        login.findViewById(R.id.forumreg_register_btn).performClick();
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());

        ((EditText) fields.getChildAt(3).findViewById(R.id.required_field_item_value_et)).setText("frank-pass");
        login.findViewById(R.id.forumreg_register_btn).performClick();
        // Registering signs the new account in, and for frank the header shows the login name.
        assertEquals("frank", outcome(login));
    }

    @Test(timeout = 60000)
    public void aVerifiedResetSetsTheNewPasswordTheForumThenTakes() throws Exception {
        Activity login = signInScreen("cooking");
        type(login, R.id.forum_login_username_et, "bob");
        ((TextView) login.findViewById(R.id.forum_login_forget_password_tv)).performClick();
        AppHost.idleUntil(() -> login.findViewById(R.id.forum_forget_pwd_reset_btn) != null);
        assertEquals("bob", ((EditText) login.findViewById(R.id.forum_forget_pwd_username_et)).getText().toString());
        login.findViewById(R.id.forum_forget_pwd_reset_btn).performClick();
        // After the reset request is verified, the new-password fields arrive in an AlertDialog.
        // The wait needs it showing and holding those fields.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().isShowing()
                && dialog().findViewById(R.id.reset_password) != null);

        AlertDialog reset = dialog();
        ((EditText) reset.findViewById(R.id.reset_password)).setText("new-bob-pass");
        ((EditText) reset.findViewById(R.id.reset_confirm_password)).setText("new-bob-pass");
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Back returns to the login form inside the same activity, so the same login object is
        // reused.
        login.onBackPressed();
        AppHost.idleUntil(() -> login.findViewById(R.id.forum_login_btn) != null);

        signIn(login, "bob", "new-bob-pass");
        assertEquals("Bob Stone", outcome(login));
    }

    @Test(timeout = 60000)
    public void aForumThatMailsTheResetSaysSo() throws Exception {
        // The members forum mails its reset. No name is typed on the login form, so it is typed in
        // the reset form instead.
        Activity login = signInScreen("members");
        ((TextView) login.findViewById(R.id.forum_login_forget_password_tv)).performClick();
        AppHost.idleUntil(() -> login.findViewById(R.id.forum_forget_pwd_reset_btn) != null);
        type(login, R.id.forum_forget_pwd_username_et, "dave");
        login.findViewById(R.id.forum_forget_pwd_reset_btn).performClick();
        // Any toast ends this wait, because none shows earlier in this test.
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("A link to reset the password has been sent to dave@members.example.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test(timeout = 60000)
    public void twoStepSignInTakesTheRightCodeOnly() throws Exception {
        Activity login = signInScreen("cooking");
        signIn(login, "erin", "erin-pass");
        // erin's account asks for a two-step code in a dialog after the password is accepted.
        AppHost.idleUntil(() -> dialog().findViewById(R.id.dialog_fa_password_view) != null);
        ((EditText) dialog().findViewById(R.id.dialog_fa_password_view)).setText("111111");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong code comes back as a toast and the login stays open, so the same screen signs in
        // again.
        assertEquals("That two-step code is not right.", outcome(login));

        signIn(login, "erin", "erin-pass");
        // isShowing is also checked because the latest dialog may still be the first code dialog.
        AppHost.idleUntil(() -> dialog().findViewById(R.id.dialog_fa_password_view) != null && dialog().isShowing());
        AlertDialog code = dialog();
        // The confirm button stays disabled until a code is typed.
        assertFalse(code.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) code.findViewById(R.id.dialog_fa_password_view)).setText("246810");
        assertTrue(code.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Erin Cole", outcome(login));
    }
}
