/*
 * Hosts the sign-in flow for one forum. onCreate reads the forum status from the intent and asks
 * LoginManager for the first screen, which it adds to the content frame. Later screens come
 * through addFragment and go on the back stack, so back or the toolbar home button walks back
 * through them. As a ForumActivity it gives the shown screens this activity and its forum status,
 * and shows one reused progress dialog on request.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.syledor.tapatalkpro.activity.forum.ForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

/**
 * Signs in to one forum (extra forumStatus) and returns the signed-in status as its result
 * (RESULT_OK with forumStatus); its caller asks with request code 2001. It shows the login screen
 * that LoginManager builds, and the account screens that screen opens over it.
 */
public class ForumLoginActivity extends BaseActivity implements ForumActivity {

    private ForumStatus forumStatus;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_login);
        setToolbar(findViewById(R.id.toolbar));
        // Read on every creation, including after recreation, because the field is not put into
        // the saved state.
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        // Only on first creation. After recreation the fragment manager brings back the screens
        // already added, and adding again would stack a second login screen.
        if (savedInstanceState == null) {
            LoginManager.getInstance(this).login(forumStatus, false, null, null, new LoginCallback() {
                @Override
                public void onFragmentReady(ThemedFragment fragment) {
                    getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
                }
            });
        }
    }

    /** Shows an account screen over the current one; back returns to it. */
    public void addFragment(Fragment fragment) {
        // replace swaps the screen, and addToBackStack lets back undo the swap, which restores the
        // screen below.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, so it pops one stacked account screen before it leaves the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public void showProgress() {
        // The dialog is made once and reused, so repeated calls show the same one.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.loading));
        }
        progress.show();
    }

    @Override
    public void hideProgress() {
        // There is nothing to dismiss if showProgress never ran.
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void refreshForum() {
    }
}
