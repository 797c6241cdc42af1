/*
 * sendLogin sends the login call through ForumEngine with this object as the callback. onResponse
 * then either asks for a two-step code and calls sendLogin again with it, reports the failure, or
 * copies the account's details into the forum. register uses its own engine callback and, on
 * success, goes on to sign the new account in. The fields hold the current attempt, so one
 * instance handles one sign-in at a time.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.view.TwoFactorAuthDialog;
import com.syledor.tapatalkpro.view.TwoFactorAuthListener;
import com.syledor.tools.net.ResponseMap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Signs in to a forum with a user name and password, asking for the two-step code where the forum
 * wants one, or registers a new account and then signs it in. On success the forum's status holds
 * the signed-in user and, for a followed forum, the account is kept for the next automatic sign-in.
 */
public class LoginAction implements ActionCallback {

    /**
     * Every text parameter goes to the forum as UTF-8 bytes.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    private final ForumStatus forumStatus;
    /**
     * Sent as the third login parameter; false unless setAnonymous runs before login.
     */
    private boolean anonymous = false;
    private String userName;
    private String password;
    private boolean keepLogin;
    private LoginCallback callback;
    /**
     * May be null, and then a topic id in the answer is ignored.
     */
    private TopicIdCallback topicIdCallback;

    public LoginAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** Asks the forum not to list the user among the people online. */
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /** The sign-in that follows a new account, which is always kept. */
    public void login(String userName, String password, boolean autoSignIn, boolean syncAccount,
                      LoginCallback callback, TopicIdCallback topicIdCallback) {
        // Passes keepLogin as true to the full login.
        login(userName, password, autoSignIn, true, syncAccount, callback, topicIdCallback);
    }

    public void login(String userName, String password, boolean autoSignIn, boolean keepLogin, boolean syncAccount,
                      LoginCallback callback, TopicIdCallback topicIdCallback) {
        // Kept in fields so a two-step retry can send the same name and password again.
        this.userName = userName;
        this.password = password;
        this.keepLogin = keepLogin;
        this.callback = callback;
        this.topicIdCallback = topicIdCallback;
        // The first attempt, with no code.
        sendLogin(null, false);
    }

    /** The login call; a two-step code and whether to trust this device follow the password. */
    private void sendLogin(String code, boolean trusted) {
        ArrayList<Object> params = new ArrayList<Object>();
        // A null name or password is sent as empty bytes.
        params.add((userName == null ? "" : userName).getBytes(UTF8));
        params.add((password == null ? "" : password).getBytes(UTF8));
        params.add(anonymous);
        // Only a retry adds the code and the trust flag, making five parameters instead of three.
        if (code != null) {
            params.add(code.getBytes(UTF8));
            params.add(trusted);
        }
        // The answer comes back to onResponse below.
        new ForumEngine(this, forumStatus, context).execute("login", params);
    }

    /** Registers the account with the forum's custom fields, then signs it in. */
    public void register(final String userName, final String password, String email, HashMap<String, Object> customFields,
                         final LoginCallback callback, final TopicIdCallback topicIdCallback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add((userName == null ? "" : userName).getBytes(UTF8));
        params.add((password == null ? "" : password).getBytes(UTF8));
        params.add((email == null ? "" : email).getBytes(UTF8));
        // Null custom fields become an empty map, so the fourth parameter is always present.
        params.add(customFields == null ? new HashMap<String, Object>() : customFields);
        new ForumEngine(new ActionCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // An answer that is not a map is read through an empty map.
                ResponseMap map = new ResponseMap(response.getResponse() instanceof HashMap
                        ? (HashMap<?, ?>) response.getResponse() : new HashMap<String, Object>());
                // Transport failure: the engine's message, with an empty result text.
                if (!response.isSuccess()) {
                    callback.onLoginFailed(response.getErrorMessage(), "", false);
                } else if (!map.getBoolean("result")) {
                    // Refused by the forum: its result_text is passed as both the error and the
                    // result text.
                    String text = map.getString("result_text", "");
                    callback.onLoginFailed(text, text, false);
                } else {
                    // On success the new account signs in at once through the six-argument login,
                    // with autoSignIn and syncAccount both true.
                    login(userName, password, true, true, callback, topicIdCallback);
                }
            }
        }, forumStatus, context).execute("register", params);
    }

    /** The forum wants the two-step code: ask for it, and sign in again with it. */
    private void askTwoStepCode(final String message) {
        // Needs an activity to show the dialog; onResponse only calls this when the context is
        // one.
        AlertDialog dialog = new TwoFactorAuthDialog((Activity) context).setListener(new TwoFactorAuthListener() {
            @Override
            public void onConfirm(String code, boolean trusted) {
                // Retries with the stored name and password plus the code.
                sendLogin(code, trusted);
            }

            @Override
            public void onCancel() {
                // Cancelling reports the forum's original refusal text.
                callback.onLoginFailed(message, message, false);
            }
        }).createDialog();
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(EngineResponse response) {
        if (!response.isSuccess()) {
            callback.onLoginFailed(response.getErrorMessage(), "", false);
            return;
        }
        HashMap<String, Object> answer = (HashMap<String, Object>) response.getResponse();
        ResponseMap map = new ResponseMap(answer);
        if (!map.getBoolean("result")) {
            String text = map.getString("result_text", "");
            // A two-step request opens the code dialog only when the context is an activity;
            // otherwise it fails like any other refusal.
            if (map.getBoolean("two_step_required") && context instanceof Activity) {
                askTwoStepCode(text);
                return;
            }
            callback.onLoginFailed(text, text, false);
            return;
        }
        // Clears the expired-login flag on the status.
        forumStatus.loginExpire = false;
        // The whole answer goes to the status as the signed-in user.
        forumStatus.setLoginUser(answer);
        TapatalkForum forum = forumStatus.tapatalkForum;
        // The user name the forum returns is used, with the typed name as the fallback.
        forum.setUserName(map.getString("username", userName));
        forum.setDisplayName(map.getString("display_name", ""));
        forum.setUserId(map.getString("user_id", ""));
        forum.setUserIconUrl(map.getString("icon_url", ""));
        // The password as typed goes onto the forum object.
        forum.setUnEncodePassword(password);
        // Only a forum the user already follows is stored again with the new account details; for
        // any other forum the details stay on the forum object.
        if (FollowStore.isFollowing(context, forum.getId())) {
            FollowStore.addForum(context, forum);
        }
        // Success is reported before the topic id, so the login handler runs first.
        callback.onLoginSuccess(forumStatus);
        String topicId = map.getString("topic_id", "");
        // A missing or empty topic_id never reaches topicIdCallback.
        if (topicIdCallback != null && topicId.length() > 0) {
            topicIdCallback.onTopicId(topicId);
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
