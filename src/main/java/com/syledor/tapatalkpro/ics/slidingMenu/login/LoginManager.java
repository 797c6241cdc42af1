/*
 * Coordinates forum login from one shared instance that getInstance rebinds to the latest
 * activity. One path prepares a ForumLoginFragment: login with a LoginCallback stores its
 * arguments, may prefetch account info, and deliverResult hands the fragment to the callback. The
 * other path runs a LoginAction with credentials or registration fields and reports the outcome to
 * a LoginResultCallback. It then refreshes the forum UI and, inside ForumLoginActivity, returns
 * the updated forumStatus as the activity result. Because the fields are shared, a later login
 * call overwrites what a still-pending fetch will deliver.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.action.ConfirmSilentEmailAction;
import com.syledor.tapatalkpro.action.ConfirmSilentEmailCallback;
import com.syledor.tapatalkpro.action.LoginAction;
import com.syledor.tapatalkpro.action.LoginActionCallback;
import com.syledor.tapatalkpro.action.TopicIdCallback;
import com.syledor.tapatalkpro.activity.forum.ForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.cache.ForumStatusCache;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoFetcher;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;

@SuppressWarnings("WeakerAccess")
public final class LoginManager {
    /**
     * These fields hold the arguments of the latest login call; deliverResult reads them, so they
     * must be set before it runs.
     */
    private LoginCallback callback;
    ForumStatus forumStatus;
    Activity activity;
    private boolean autoLogin;
    PrefetchAccountInfo prefetchInfo;
    PrefetchListener accountListener;

    /** Package-private so that only the holder creates the instance. */
    LoginManager() {
    }

    /**
     * Rebinds the shared instance to the given activity on every call; all later methods use
     * whichever activity was passed last.
     */
    public static LoginManager getInstance(Activity activity) {
        LoginManagerHolder.instance.activity = activity;
        return LoginManagerHolder.instance;
    }

    public final void login(ForumStatus forumStatus, boolean autoLogin, PrefetchAccountInfo prefetchInfo, PrefetchListener accountListener, LoginCallback callback) {
        // Without a forumStatus or a bound activity, the call returns and the callback is never
        // invoked.
        if (forumStatus == null || activity == null) {
            return;
        }
        this.forumStatus = forumStatus;
        this.autoLogin = autoLogin;
        this.prefetchInfo = prefetchInfo;
        this.accountListener = accountListener;
        this.callback = callback;
        // Three cases deliver at once: info already supplied, no account logged in, or a BYO app.
        // Only a logged-in account outside a BYO app fetches info with its token first.
        if (prefetchInfo != null) {
            deliverResult();
        } else {
            AccountManager accountManager = AccountManager.getInstance(activity);
            if (!accountManager.isLoggedIn()) {
                deliverResult();
            } else if (StringUtil.isByoApp(activity)) {
                deliverResult();
            } else {
                AccountInfoFetcher accountPrefetcher = new AccountInfoFetcher(forumStatus, activity);
                accountPrefetcher.fetch(accountManager.getToken(), new AccountInfoCallback() {

                    @Override
                    public final void onAccountInfoLoaded(PrefetchAccountInfo info) {
                        // Stores the fetched info before delivering, so the fragment receives it.
                        LoginManager.this.prefetchInfo = info;
                        if (LoginManager.this.accountListener != null) {
                            LoginManager.this.accountListener.onPrefetched(info);
                        }
                        deliverResult();
                    }

                    @Override
                    public final void onAccountInfoFailed(String errorMsg) {
                        // On failure the listener gets null, and the fragment is still delivered
                        // with whatever prefetchInfo currently holds.
                        if (LoginManager.this.accountListener != null) {
                            LoginManager.this.accountListener.onPrefetched(null);
                        }
                        deliverResult();
                    }
                });
            }
        }
    }

    final void deliverResult() {
        // Built from the stored forumStatus and prefetchInfo; callback must be non-null, which
        // login ensures by setting it first.
        ForumLoginFragment loginFragment = ForumLoginFragment.newInstance(forumStatus, prefetchInfo, true);
        callback.onFragmentReady(loginFragment);
    }

    public final void startForumLogin(ForumStatus forumStatus) {
        // Passes forumStatus as an extra and starts with request code 2001, so the result reaches
        // the current activity's onActivityResult under that code.
        Intent intent = new Intent(activity, ForumLoginActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        activity.startActivityForResult(intent, 2001);

    }

    public final void login(ForumStatus forumStatus, LoginRequestParams requestParams, LoginResultCallback resultCallback) {
        loginWithCredentials(forumStatus, requestParams, resultCallback);
    }

    public final void loginWithCredentials(final ForumStatus forumStatus, final LoginRequestParams requestParams,
                                           final LoginResultCallback resultCallback) {
        // The LoginAction is bound to the current activity and the given forumStatus.
        LoginAction loginAction = new LoginAction(activity, forumStatus);
        LoginActionCallback loginCallback = new LoginActionCallback() {
            @Override
            public void onLoginSuccess(ForumStatus forumStatus) {
                // The result callback learns of success before any UI refresh and receives the
                // forumStatus that the action returns.
                if (resultCallback != null) {
                    resultCallback.onLoginResult(true, forumStatus, null, null, false);
                }
                // refreshOnly skips every other step; both branches cast the activity to
                // ForumActivity, so the host must be one.
                if (requestParams.refreshOnly) {
                    ((ForumActivity) activity).refreshForum();
                } else {
                    String email = forumStatus.getRegisterEmail();
                    if (StringUtil.isByoApp(activity)) {
                        AccountManager accountManage = AccountManager.getInstance(activity);
                        if (accountManage.shouldConfirmEmail()) {
                            // The flag is written with hasRemind, so a false answer lets the check
                            // run again on the next login in a BYO app.
                            if (!PreferenceHelper.getDefaultPrefs(activity).getBoolean("byo_has_confirm_silent_email", false)) {
                                ConfirmSilentEmailAction checkEamil = new ConfirmSilentEmailAction(activity);
                                checkEamil.check(email, new ConfirmSilentEmailCallback() {
                                    @Override
                                    public void onResult(boolean hasRemind) {
                                        PreferenceHelper.getDefaultPrefs(activity).edit().putBoolean("byo_has_confirm_silent_email", hasRemind).apply();
                                    }
                                });
                            }
                        }
                    }
                    ((ForumActivity) activity).refreshForum();
                    // Sliding-menu hosts update login state, menu and content, in that order.
                    if (activity instanceof SlidingMenuActivity) {
                        ((SlidingMenuActivity) activity).updateLoginState();
                        ((SlidingMenuActivity) activity).reloadMenu();
                        ((SlidingMenuActivity) activity).reloadContent();
                    }
                    // Inside ForumLoginActivity, the updated forumStatus is cached, put on the
                    // intent and returned with RESULT_OK, and the activity finishes; this answers
                    // startForumLogin.
                    if (activity instanceof ForumLoginActivity) {
                        ForumStatusCache.save(activity, forumStatus);
                        activity.getIntent().putExtra("forumStatus", forumStatus);
                        activity.setResult(Activity.RESULT_OK, activity.getIntent());
                        activity.finish();
                    }

                }
            }

            @Override
            public void onLoginFailed(String error, String result, boolean is_email_verify) {
                // Failure only forwards the error, the result text and the email-verify flag; no
                // UI changes here.
                if (resultCallback != null) {
                    resultCallback.onLoginResult(false, null, error, result, is_email_verify);
                }
            }
        };
        TopicIdCallback threadOpenCallback = new TopicIdCallback() {
            @Override
            public void onTopicId(String id) {
                // Only opens the thread when openThread is set. It passes the forumStatus given to
                // this call.
                if (requestParams.openThread) {
                    Intent i = new Intent(activity, ThreadActivity.class);
                    i.putExtra("forumStatus", forumStatus);
                    i.putExtra("topic_id", id);
                    i.putExtra("force_view_thread", true);
                    activity.startActivity(i);
                }
            }
        };
        // A new account registers the form's name, password, email and custom fields, then signs
        // in, never anonymous. A typed sign-in honors anonymous and keepLogin with the password the
        // login screen put on tapatalkForum. Otherwise that saved password is reused, with
        // keepLogin false.
        if (requestParams.isCustomFields) {
            loginAction.setAnonymous(false);
            loginAction.register(requestParams.proxyUsername, requestParams.proxyPassword, requestParams.usernameOrEmail,
                    requestParams.customFields, loginCallback, threadOpenCallback);
        } else if (requestParams.manualLogin) {
            loginAction.setAnonymous(requestParams.anonymous);

            loginAction.login(requestParams.username, forumStatus.tapatalkForum.getPassword(), true,
                    requestParams.keepLogin, true, loginCallback, threadOpenCallback);
        } else {
            String password = forumStatus.tapatalkForum.getPassword();
            loginAction.login(requestParams.username, password, true, false,
                    true, loginCallback, threadOpenCallback);
        }
    }
}
