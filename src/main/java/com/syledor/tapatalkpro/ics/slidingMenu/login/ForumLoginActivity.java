package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.LoginAction;
import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.activity.forum.ForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumStatusCache;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

/**
 * Signs in to one forum (extra forumStatus) and returns the signed-in status as its result
 * (RESULT_OK with forumStatus); its caller asks with request code 2001.
 */
public class ForumLoginActivity extends BaseActivity implements ForumActivity {

    private ForumStatus forumStatus;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_login);
        setToolbar(findViewById(R.id.toolbar));
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        getSupportActionBar().setTitle(forumStatus.tapatalkForum.getName());
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        final TextView error = (TextView) findViewById(R.id.login_error);
        String userName = ((EditText) findViewById(R.id.login_username)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
        if (userName.length() == 0 || password.length() == 0) {
            error.setText(R.string.login_fields_required);
            return;
        }
        showProgress();
        new LoginAction(this, forumStatus).login(userName, password, true, true, true, new LoginCallback() {
            @Override
            public void onLoginSuccess(ForumStatus status) {
                hideProgress();
                ForumStatusCache.save(ForumLoginActivity.this, status);
                getIntent().putExtra("forumStatus", status);
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onLoginFailed(String message, String resultText, boolean showLogin) {
                hideProgress();
                error.setText(message);
            }
        }, null);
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
        progress = ProgressDialog.show(this, null, getString(R.string.loading));
    }

    @Override
    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void refreshForum() {
    }
}
