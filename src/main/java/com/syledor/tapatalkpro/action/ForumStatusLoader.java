/*
 * Sends get_config through ForumEngine with itself as the engine callback. onResponse stores the
 * answer as the status's configuration, hands the status to ForumStackUtil, and then reports it at
 * once or first runs LoginAction with the forum's kept user name and password. A failed sign-in
 * still reports the status. Each load overwrites autoLogin and callback, so one instance serves
 * one load at a time.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.ForumStackUtil;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Connects to a forum: asks for its configuration (get_config) and, when asked to, signs in with
 * the account kept for the forum, then hands over the forum's status.
 */
public class ForumStatusLoader implements ActionCallback {

    private final Context context;
    private final ForumStatus forumStatus;
    /**
     * autoLogin and callback are set by loadForumStatus and read in onResponse.
     */
    private boolean autoLogin;
    private ForumLoadCallback callback;

    public ForumStatusLoader(Context context, TapatalkForum forum) {
        // Builds a new status from the bare forum.
        this(context, new ForumStatus(forum));
    }

    public ForumStatusLoader(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** autoLogin signs in with the kept account before the status is handed over. */
    public void loadForumStatus(boolean autoLogin, ForumLoadCallback callback) {
        this.autoLogin = autoLogin;
        this.callback = callback;
        // get_config takes no parameters; the answer comes back through onResponse below.
        new ForumEngine(this, forumStatus, context).execute("get_config", new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(EngineResponse response) {
        // A failed call, or an answer that is not a map, ends the load here; the engine's message
        // comes first, otherwise the forum-not-available text.
        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
            callback.onForumLoadFailed(response.getErrorMessage() != null ? response.getErrorMessage()
                    : context.getString(R.string.forum_not_available));
            return;
        }
        forumStatus.setConfig((HashMap<String, Object>) response.getResponse());
        // Stored before any sign-in, so ForumStackUtil holds the configured status even when the
        // login then fails.
        ForumStackUtil.putForumStatus(forumStatus);
        String userName = forumStatus.tapatalkForum.getUserName();
        // Skips the sign-in when autoLogin is off or no user name is kept, treating null and empty
        // the same.
        if (!autoLogin || userName == null || userName.length() == 0) {
            callback.onForumStatusLoaded(forumStatus);
            return;
        }
        // autoSignIn true, keepLogin false, syncAccount true, and no topic-id callback.
        new LoginAction(context, forumStatus).login(userName, forumStatus.tapatalkForum.getPassword(), true, false, true,
                new LoginCallback() {
                    @Override
                    public void onLoginSuccess(ForumStatus status) {
                        callback.onForumStatusLoaded(status);
                    }

                    @Override
                    public void onLoginFailed(String error, String resultText, boolean showLogin) {
                        // The forum is still there to read as a guest.
                        callback.onForumStatusLoaded(forumStatus);
                    }
                }, null);
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
