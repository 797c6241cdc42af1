/*
 * Shows a forum sign-in screen with two routes: a manual username and password login through
 * LoginManager, and a one-button join or connect route that depends on the app-wide AccountManager
 * state and on prefetched PrefetchAccountInfo. onActivityCreated restores or seeds the fragment
 * state and builds a ForumEngine that reports back to onEngineResponse. onResume calls setupViews
 * to pick the header, button text and click behaviour, then may fetch account info or reload forum
 * info, and each of those calls setupViews again. Register, forget_password and update_password
 * requests go through ForumEngine.execute, and a failed result reopens the matching dialog. A
 * successful login ends in finishLogin, which either closes the login fragments in a
 * SlidingMenuActivity or returns the ForumStatus as RESULT_OK from a ForumLoginActivity; progress
 * display casts the host to ForumActivity, so the host must be one.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syledor.account.EmailConfirm;
import com.syledor.tapatalkpro.action.forum.ForumInfoListener;
import com.syledor.tapatalkpro.action.forum.ForumInfoLoader;
import com.syledor.tapatalkpro.action.tid.TidBindCallback;
import com.syledor.tapatalkpro.action.tid.TidBinder;
import com.syledor.tapatalkpro.activity.forum.ForumActivity;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumStatusCache;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoFetcher;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.TapatalkLoginFragment;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.UrlPaths;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.AdapterSource;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.tracking.ViewTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Of the ActionCallback and AdapterSource members, only onEngineResponse and
 * setupActionBar(BaseActivity) do real work here; the drawer, spinner, login-required and adapter
 * members are fixed stubs.
 */
public final class ForumLoginFragment extends ThemedFragment implements ActionCallback, AdapterSource {
    /**
     * Host activity, filled lazily from getActivity() in onActivityCreated, onHiddenChanged,
     * onResume and onEngineResponse, because newInstance does not set it.
     */
    ActionBarActivity activity;
    
    /**
     * Comes from newInstance, or from the saved "status" entry after recreation. Login steps write
     * the entered username and password into its tapatalkForum before calling LoginManager.
     */
    ForumStatus forumStatus;
    
    ForumEngine forumEngine;
    
    /**
     * Stays null until a fetch succeeds, unless newInstance supplied it. Its hasUser and userName
     * fields choose between connecting an existing forum user and joining, and its customFields
     * drive the registration form.
     */
    PrefetchAccountInfo accountInfo;
    
    /**
     * Read from the forum in onActivityCreated and shown as the text of the send-password tip.
     */
    private String hostUrl;
    
    private String resetUsername;
    
    private View container;
    
    /**
     * The inflated root view itself, cast in onCreateView. It is scrolled so the login header
     * stays in sight while an edit field has focus.
     */
    ScrollView scrollView;
    
    private View tidBindArea;
    
    private TextView headerText;
    
    private TextView joinButton;
    
    private View buttonLayout;
    
    EditText usernameEdit;
    
    EditText passwordEdit;
    
    private TextView forgetPasswordText;
    
    Button loginButton;
    
    private TextView sendPasswordTip;
    
    TextView loginHeader;
    
    private TextView createAccountText;
    
    /**
     * Shared by the three dialog branches of onTidLoginFailed. A new dialog is built only when
     * none is showing, so repeated failures do not stack dialogs.
     */
    AlertDialog errorDialog;
    
    /**
     * Built on the first call to showEmailConfirmDialog and reused after that.
     */
    AlertDialog confirmDialog;
    
    /**
     * Mirrors accountInfo.hasUser; it is recomputed in onActivityCreated and whenever
     * fetchAccountInfo delivers a result in onResume.
     */
    boolean hasUser = false;
    
    /**
     * Best-known forum username used to prefill the login field. The sources are tried in order:
     * saved state, the forum's current user name, then accountInfo.userName. After that, the text
     * watcher updates it as the user types.
     */
    String username = "";
    
    /**
     * Copied into every LoginRequestParams built here and carried across recreation through the
     * saved state.
     */
    boolean needForceRead = true;
    
    /**
     * Records that the account-based check has started. It is seeded from
     * AccountManager.isLoggedIn() on first creation and is set before the asynchronous fetch in
     * onResume, so that fetch is started once.
     */
    boolean isTidLogin = false;
    
    /**
     * Built lazily on the first showBindTidDialog call. Its button listeners capture that call's
     * email, name and avatar, so later calls show the same dialog with those first values.
     */
    android.support.v7.app.AlertDialog bindTidDialog = null;
    
    /**
     * Fields are set directly rather than through an arguments Bundle, so after recreation they
     * come back only through onSaveInstanceState and onActivityCreated.
     */
    public static ForumLoginFragment newInstance(ForumStatus forumStatus, 
            PrefetchAccountInfo accountInfo, boolean isInOnboarding) {
        ForumLoginFragment fragment = new ForumLoginFragment();
        fragment.forumStatus = forumStatus;
        fragment.accountInfo = accountInfo;
        fragment.needForceRead = true;
        return fragment;
    }

    /**
     * Prefers the trimmed text in the username field and falls back to the stored username. For
     * example, an empty field with username "bob" opens the reset screen for "bob". A host that is
     * neither activity type opens nothing.
     */
    private void onForgetPasswordClicked() {
        String enteredName = usernameEdit.getText().toString().trim();
        String name = StringUtil.isEmpty(enteredName) ? username : enteredName;
        ForgetPasswordFragment fragment = ForgetPasswordFragment.newInstance(forumStatus, name);
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).showFragment(fragment, "login_fragment_stack_tag", false);
        } else if (activity instanceof ForumLoginActivity) {
            ((ForumLoginActivity) activity).addFragment(fragment);
        }
    }

    /**
     * All three buttons end the flow through finishLogin. Yes first starts ObUploadAvatarActivity
     * with the bind extras, don't-ask-again also stores the opt-out, and later only finishes.
     */
    private void showBindTidDialog(final String email, final String userName, final String avatarUrl) {
        if (bindTidDialog == null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.bind_tid_dialog_text, email));
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
                    intent.putExtra("is_bind_tid", true);
                    intent.putExtra("bind_email", email);
                    intent.putExtra("bind_username", userName);
                    intent.putExtra("bind_avatar_url", avatarUrl);
                    activity.startActivity(intent);
                    finishLogin();
                }
            });
            builder.setNegativeButton(R.string.donnot_ask_me_again, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    finishLogin();
                    // offerTidBinding reads this same flag, so the binding offer is not made again
                    // after the user opts out.
                    PreferenceHelper.getAccountPrefs(activity).edit()
                            .putBoolean("has_disabled_bind_tid_function", true).apply();
                }
            });
            builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    finishLogin();
                }
            });
            bindTidDialog = builder.create();
        }
        // Keeps a second binding result from calling show on a dialog that is already open.
        if (!bindTidDialog.isShowing()) {
            bindTidDialog.show();
        }
    }

    /**
     * Used for manual login failures: it hides the progress and shows the server message, or the
     * generic login-failed text when the message is empty.
     */
    private void onLoginFailed(String message, String errorCode, boolean isRegister) {
        ((ForumActivity) activity).hideProgress();
        String text = StringUtil.isEmpty(message) ? activity.getString(R.string.forum_login_failed) : message;
        StringUtil.showToast(activity, text);
    }

    /**
     * Used for the single-button account login. It branches on errorCode compared as a string, so
     * errorCode must not be null. Code "1" offers a password reset or the register screen, "2"
     * offers to create an account, "3" reports an email mismatch, and any other code shows a
     * toast.
     */
    private void onTidLoginFailed(String message, String errorCode, boolean isRegister, String userName) {
        ((ForumActivity) activity).hideProgress();
        if (errorCode.equals("1")) {
            if (StringUtil.isEmpty(message)) {
                // The default text is formatted with the forum username this login used, which is
                // passed in by the caller.
                message = String.format(getString(R.string.joinforum_default_signinerrortext), userName);
            }
            if (errorDialog == null || !errorDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = View.inflate(activity, R.layout.joindialogfornoedit, null);
                TextView titleText = (TextView) dialogView.findViewById(R.id.titletext);
                TextView messageText = (TextView) dialogView.findViewById(R.id.msgtext);
                titleText.setText(activity.getString(R.string.loginforum_error_dialog_title));
                messageText.setText(message);
                builder.setView(dialogView);
                builder.setPositiveButton(activity.getString(R.string.loginforum_error_dialog_postive_button),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        showResetPasswordDialog();
                    }
                });
                builder.setNegativeButton(activity.getString(R.string.loginerrordialog_no),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The No button opens the register fragment with the app account's
                        // username, not the forum username that failed.
                        openTapatalkRegister(AccountManager.getInstance(activity).getUsername());
                    }
                });
                errorDialog = builder.create();
                errorDialog.show();
            }
        } else if (errorCode.equals("2")) {
            if (errorDialog == null || !errorDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = View.inflate(activity, R.layout.joindialogfornoedit, null);
                TextView titleText = (TextView) dialogView.findViewById(R.id.titletext);
                TextView messageText = (TextView) dialogView.findViewById(R.id.msgtext);
                titleText.setText(activity.getResources().getString(R.string.loginforum_noexist_account));
                messageText.setText(activity.getResources().getString(R.string.loginforum_create_question));
                builder.setView(dialogView);
                builder.setPositiveButton(activity.getString(R.string.loginerrordialog_yes),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The create-account form opens only when the forum allows registration;
                        // otherwise Yes just closes the dialog.
                        if (forumStatus.isRegister()) {
                            showCreateAccountDialog("", "", "");
                        }
                    }
                });
                builder.setNegativeButton(activity.getString(R.string.loginerrordialog_no),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                });
                errorDialog = builder.create();
                errorDialog.show();
            }
        } else if (errorCode.equals("3")) {
            String notMatched = getString(R.string.email_not_matched);
            if (errorDialog == null || !errorDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = View.inflate(activity, R.layout.joindialogfornoedit, null);
                TextView titleText = (TextView) dialogView.findViewById(R.id.titletext);
                TextView messageText = (TextView) dialogView.findViewById(R.id.msgtext);
                titleText.setText(activity.getString(R.string.loginforum_error_dialog_title));
                messageText.setText(notMatched);
                builder.setView(dialogView);
                builder.setNegativeButton(activity.getString(R.string.loginerrordialog_yes),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                });
                errorDialog = builder.create();
                errorDialog.show();
            }
        } else {
            // Falls back to the generic sso error text when the server sent no message.
            String text = StringUtil.isEmpty(message) ? getString(R.string.sso_error_defalut) : message;
            StringUtil.showToast(activity, text);
        }
    }

    /**
     * Offers to bind the forum account to the Tapatalk ID; returns true when the offer is handled
     * asynchronously and the caller must not finish the login itself.
     */
    private boolean offerTidBinding(final ForumStatus status) {
        boolean offered = false;
        // The forum-logged-in preference is written only outside the isByoApp build, and only that
        // build skips the binding offer entirely.
        if (!StringUtil.isByoApp(activity)) {
            SharedPreferences.Editor editor = PreferenceHelper.getDefaultPrefs(activity).edit();
            editor.putBoolean(PreferenceHelper.KEY_FORUM_LOGGED_IN, true);
            editor.apply();
            final String registerEmail = status.getRegisterEmail();
            // All three conditions must hold: the forum returned a register email, the account has
            // binding enabled, and the user has not chosen don't-ask-again.
            if (!StringUtil.isEmpty(registerEmail) && AccountManager.getInstance(activity).isBindTidEnabled()
                    && !PreferenceHelper.getAccountPrefs(activity).getBoolean("has_disabled_bind_tid_function", false)) {
                TidBinder binder = new TidBinder(activity);
                final String userName = status.tapatalkForum.getUserNameOrDisplayName();
                // The check is asynchronous. If the account is already bound, login finishes;
                // otherwise the dialog opens, using the returned name instead of the local one
                // when useReturnedName is true.
                binder.checkBinding(registerEmail, userName, new TidBindCallback() {
                    @Override
                    public final void onResult(boolean bound, boolean useReturnedName, String message, String returnedName) {
                        if (bound) {
                            finishLogin();
                        } else {
                            showBindTidDialog(registerEmail, !useReturnedName ? userName : returnedName, status.getAvatarUrl());
                        }
                    }
                });
                // Set synchronously before the callback runs, so the caller skips finishLogin and
                // the callback becomes responsible for ending the flow.
                offered = true;
            }
        }
        return offered;
    }

    /**
     * Validates, then either reopens the form or sends a "register" request whose answer arrives
     * in onEngineResponse. All three fields must be non-empty, the password must be longer than 3
     * characters ("abc" fails, "abcd" passes), and then the username and email formats are
     * checked.
     */
    private void registerAccount(String username, String email, String password) {
        String error = null;
        if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(email) && !StringUtil.isEmpty(password)) {
            if (password.length() <= 3) {
                error = getResources().getString(R.string.tapatalkid_password_lenght);
            } else if (!StringUtil.isValidUsername(username) || !StringUtil.isValidEmail(email)) {
                error = getResources().getString(R.string.tapatalkid_createaccount_error);
            }
        } else {
            error = getResources().getString(R.string.tapatalkid_usernameorpasswordoremail_empty);
        }
        if (!StringUtil.isEmpty(error)) {
            StringUtil.showToast(activity, error);
            // Reopens the form with the values just entered, so a validation error does not make
            // the user type everything again.
            showCreateAccountDialog(username, email, password);
        } else {
            ((ForumActivity) activity).showProgress();
            ArrayList<Object> params = new ArrayList<Object>();
            AccountManager accountManager = AccountManager.getInstance(activity);
            // When the app account is logged in with the same email, compared case-insensitively,
            // the request also carries the account token and a hash tying forum, account and email
            // together; otherwise only the three byte arrays are sent.
            if (accountManager.isLoggedIn() && email.equalsIgnoreCase(accountManager.getEmail())) {
                // getBytes() with no argument encodes with the platform default charset.
                params.add(username.getBytes());
                params.add(password.getBytes());
                params.add(email.getBytes());
                params.add(accountManager.getToken());
                params.add(StringUtil.hash(forumStatus.getForumId() + "|"
                        + accountManager.getAuid() + "|" + email));
            } else {
                params.add(username.getBytes());
                params.add(password.getBytes());
                params.add(email.getBytes());
            }
            forumEngine.execute("register", params);
        }
    }

    /**
     * Both fields are trimmed, so whitespace-only input counts as empty and only shows the
     * empty-fields toast.
     */
    private void onLoginClicked() {
        String name = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(password)) {
            // Credentials are written into forumStatus and the forum cache is cleared before
            // LoginManager.login runs with manualLogin set.
            forumStatus.tapatalkForum.setUserName(name);
            forumStatus.tapatalkForum.setUnEncodePassword(password);
            forumStatus.clearForumCache(activity);
            ((ForumActivity) activity).showProgress();
            StringUtil.hideKeyboard(activity, loginButton);
            LoginRequestParams params = new LoginRequestParams();
            params.username = name;
            params.tidLogin = false;
            params.needForceRead = needForceRead;
            params.manualLogin = true;
            LoginManager.getInstance(activity).login(forumStatus, params, new LoginResultCallback() {
                @Override
                public final void onLoginResult(boolean success, ForumStatus status, String message,
                        String errorCode, boolean isRegister) {
                    if (!success) {
                        onLoginFailed(message, errorCode, isRegister);
                    } else if (!offerTidBinding(status)) {
                        finishLogin();
                    }
                }
            });
        } else {
            StringUtil.showToast(activity, activity.getResources().getString(R.string.register_sgin_empty));
        }
    }

    /**
     * Reuses accountInfo when it is already known; otherwise fetches it, keeps the result for
     * later clicks, and opens the register fields form with the forum's custom fields. A failed
     * fetch shows its error as a toast.
     */
    private void onCreateAccountClicked() {
        if (accountInfo == null) {
            ((ForumActivity) activity).showProgress();
            // Any address will do here: only the forum's custom register fields are used
            fetchAccountInfo("abc@abc.abc", new AccountInfoListener() {
                @Override
                public final void onAccountInfo(PrefetchAccountInfo info, String error) {
                    ((ForumActivity) activity).hideProgress();
                    if (info != null) {
                        accountInfo = info;
                        openRegisterFields(info.customFields);
                    } else {
                        StringUtil.showToast(activity, error);
                    }
                }
            });
        } else {
            openRegisterFields(accountInfo.customFields);
        }
    }

    /**
     * The two host checks are separate ifs, not else-if, so each host type gets only its own
     * steps. A ForumLoginActivity saves the status to ForumStatusCache, puts it into its launching
     * intent as "forumStatus", sets RESULT_OK and finishes.
     */
    private void finishLogin() {
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).closeLoginFragments();
            ((SlidingMenuActivity) activity).reloadMenu();
            ((SlidingMenuActivity) activity).reloadForum();
        }
        if (activity instanceof ForumLoginActivity) {
            ForumStatusCache.save(activity, forumStatus);
            activity.getIntent().putExtra("forumStatus", forumStatus);
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        }
    }

    /**
     * Continue reloads forum info through checkTapatalkLogin with no callback, so only setupViews
     * reruns. Cancel has no listener and just dismisses.
     */
    private void showEmailConfirmDialog() {
        if (confirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.joinforum_confirm_email_text);
            builder.setPositiveButton(R.string.continue_word, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    checkTapatalkLogin(null);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            confirmDialog = builder.create();
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_join_layout, container, false);
        this.container = view.findViewById(R.id.forum_join_container);
        headerText = (TextView) view.findViewById(R.id.forum_join_header_tv);
        joinButton = (TextView) view.findViewById(R.id.forum_join_btn);
        buttonLayout = view.findViewById(R.id.btn_layout);
        tidBindArea = view.findViewById(R.id.forum_join_tid_bind_area);
        loginButton = (Button) view.findViewById(R.id.forum_login_btn);
        passwordEdit = (EditText) view.findViewById(R.id.forum_login_password_et);
        usernameEdit = (EditText) view.findViewById(R.id.forum_login_username_et);
        sendPasswordTip = (TextView) view.findViewById(R.id.forum_login_send_password_tip_tv);
        loginHeader = (TextView) view.findViewById(R.id.forum_login_header_tv);
        createAccountText = (TextView) view.findViewById(R.id.forum_login_create_account_tv);
        if (StringUtil.isByoApp(getActivity())) {
            forgetPasswordText = (TextView) view.findViewById(R.id.forum_login_forget_password_tv_bottom);
            view.findViewById(R.id.forum_login_forget_password_tv).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.forum_login_username_name_tv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.forum_login_password_name_tv).setVisibility(View.VISIBLE);
            tidBindArea.setVisibility(View.GONE);
            usernameEdit.setHint(null);
            passwordEdit.setHint(null);
            loginHeader.setText(R.string.byo_forum_login_header_text);
        } else {
            forgetPasswordText = (TextView) view.findViewById(R.id.forum_login_forget_password_tv);
            view.findViewById(R.id.forum_login_forget_password_tv_bottom).setVisibility(View.GONE);
            createAccountText.setVisibility(View.GONE);
        }
        // Whichever forgot-password view was chosen above is forced visible, because the layout
        // may start it hidden.
        forgetPasswordText.setVisibility(View.VISIBLE);
        // The layout root must be a ScrollView, or this cast throws.
        scrollView = (ScrollView) view;
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("status", forumStatus);
        outState.putSerializable("accountInfo", accountInfo);
        outState.putBoolean("needForceRead", needForceRead);
        outState.putString("user", username);
        outState.putBoolean("isTidLogin", isTidLogin);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (ActionBarActivity) getActivity();
        }
        if (savedInstanceState == null) {
            isTidLogin = AccountManager.getInstance(activity).isLoggedIn();
        } else if (savedInstanceState != null) {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("status");
            accountInfo = (PrefetchAccountInfo) savedInstanceState.getSerializable("accountInfo");
            needForceRead = savedInstanceState.getBoolean("needForceRead");
            username = savedInstanceState.getString("user");
            isTidLogin = savedInstanceState.getBoolean("isTidLogin");
        }
        hostUrl = forumStatus.tapatalkForum.getHostUrl();
        hasUser = accountInfo != null && accountInfo.hasUser;
        // Username fallback chain. If the saved username is empty and the forum's current user is
        // "ann", the result is "ann". If both are empty and accountInfo has user "bob", the result
        // is "bob".
        if (StringUtil.isEmpty(username) && !StringUtil.isEmpty(forumStatus.getCurrentUserName())) {
            username = forumStatus.getCurrentUserName();
        }
        if (StringUtil.isEmpty(username) && hasUser) {
            username = accountInfo.userName;
        }
        forumEngine = new ForumEngine(this, forumStatus, activity);
        setupActionBar();
        // The first matching case gives the tracked label. For example, a logged-in account with a
        // confirmed email, sso login supported and an existing forum user, with no sso error
        // status, gets "SSOLogin"; the same case without a forum user but with sso sign gets
        // "SSORegister".
        String ssoType = !AccountManager.getInstance(activity).isLoggedIn() ? "TTIDNotRegistered"
                : !AccountManager.getInstance(activity).isEmailConfirmed() ? hasUser ? "SSOLoginNotConfirmed" : "EmailNotConfirmed"
                : !forumStatus.isSsoSign() && !forumStatus.isSsoLogin() ? "SSONotSupport"
                : !forumStatus.isSsoSign() && !hasUser ? "SSODisabled"
                : forumStatus.tapatalkForum.getSsoStatus() == SsoStatus.ErrorStatus.ISSUE_SSO ? "IssueSSO"
                : forumStatus.tapatalkForum.getSsoStatus() == SsoStatus.ErrorStatus.FORUM_AUTHENTICATION_REQUIRED
                ? "SSOCustomFields" : hasUser ? "SSOLogin" : "SSORegister";
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Viewed Manual SSO View", "SSOType", ssoType, TapatalkTracker.TrackerType.Flurry);
        ViewTracker.trackView(activity, forumStatus.tapatalkForum, UrlPaths.LOGIN);
    }

    /**
     * Runs on every resume and again after each fetch or forum-info reload, so it rewrites texts
     * and listeners each time. The join area is configured only outside the isByoApp build.
     */
    final void setupViews() {
        if (!StringUtil.isByoApp(activity)) {
            boolean ssoFlag = forumStatus.isSsoLogin() || forumStatus.isSsoSign();
            String buttonText;
            // Starts as "connect using <name>" when a forum user exists, using the account display
            // name if userName is empty. The not-logged-in and unconfirmed branches below
            // overwrite this text.
            if (hasUser) {
                String userName = accountInfo.userName;
                if (StringUtil.isEmpty(userName)) {
                    userName = AccountManager.getInstance(activity).getDisplayName();
                }
                buttonText = getString(R.string.connect_using) + " " + userName;
            } else {
                buttonText = getString(R.string.forum_join_btn_text);
            }
            String headerString;
            boolean clickable;
            // Cases in order: no account login gives the sign-up prompt; an unconfirmed email
            // gives the confirm-email button; a user without sso is disabled; no user is enabled
            // only with sso sign; a user with sso gets the connect button.
            if (!AccountManager.getInstance(activity).isLoggedIn()) {
                headerString = getString(R.string.forum_join_header_text_for_no_tid);
                clickable = true;
                buttonText = getString(R.string.ob_signup_header_text2);
            } else if (!AccountManager.getInstance(activity).isEmailConfirmed()) {
                if (hasUser) {
                    headerString = getString(R.string.forum_join_header_text_for_unconfirm_login);
                } else {
                    headerString = getString(R.string.forum_join_header_text_for_unconfirm_signup);
                }
                clickable = true;
                buttonText = getString(R.string.confirm_tapatalk_email);
            } else if (hasUser && !ssoFlag) {
                headerString = getString(R.string.tapatalk_sign_up_not_available);
                clickable = false;
            } else if (!hasUser || !ssoFlag) {
                if (!hasUser && forumStatus.isSsoSign()) {
                    headerString = getString(R.string.forum_join_header_text_for_signup);
                    clickable = true;
                } else {
                    headerString = getString(R.string.tapatalk_sign_up_not_available);
                    clickable = false;
                }
            } else {
                headerString = getString(R.string.forum_join_header_text_for_login);
                clickable = true;
            }
            joinButton.setText(buttonText);
            headerText.setText(headerString);
            buttonLayout.setEnabled(clickable);
            // A listener is attached only while the area is clickable; setEnabled(false) above
            // keeps a disabled layout from reacting.
            if (clickable) {
                buttonLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        PreferenceHelper.setShowSuggestedCard(activity, true, forumStatus.getForumId());
                        AccountManager accountService = AccountManager.getInstance(activity);
                        String tidUsername = accountService.getUsername();
                        // Without an account login, the click only sets the data_from_upload_attch
                        // flag through StringUtil.setFlag. With an unconfirmed email, it starts
                        // EmailConfirm.
                        if (!accountService.isLoggedIn()) {
                            StringUtil.setFlag(activity, true, "data_from_upload_attch");
                        } else if (!accountService.isEmailConfirmed()) {
                            EmailConfirm.start(activity, null);
                        } else {
                            // With account info there are three outcomes: an existing forum user
                            // gets a passwordless sso login, custom fields open the register
                            // fields form, and everything else, including null accountInfo, opens
                            // the register fragment.
                            if (accountInfo != null) {
                                if (accountInfo.hasUser) {
                                    final String userName = accountInfo.userName;
                                    if (AccountManager.getInstance(activity).isLoggedIn()) {
                                        forumStatus.clearForumCache(activity);
                                        ((ForumActivity) activity).showProgress();
                                        forumStatus.tapatalkForum.setUserName(userName);
                                        LoginRequestParams params = new LoginRequestParams();
                                        params.username = userName;
                                        params.password = null;
                                        // tidLogin and ssoLogin are set with a null password, so
                                        // LoginManager signs in through the account rather than
                                        // with typed credentials; failures go to onTidLoginFailed.
                                        params.tidLogin = true;
                                        params.ssoRegister = false;
                                        params.ssoLogin = true;
                                        params.needForceRead = needForceRead;
                                        LoginManager.getInstance(activity).login(forumStatus, params, new LoginResultCallback() {
                                            @Override
                                            public final void onLoginResult(boolean success, ForumStatus status, String failedMessage, String resultText, boolean isRegister) {
                                                if (!success) {
                                                    onTidLoginFailed(failedMessage, resultText, isRegister, userName);
                                                } else {
                                                    finishLogin();
                                                }
                                            }
                                        });
                                    }
                                    // Returns even when the isLoggedIn check above skipped the
                                    // login, so openTapatalkRegister is never reached for an
                                    // existing forum user.
                                    return;
                                }
                                if (accountInfo.customFields != null && accountInfo.customFields.size() > 0) {
                                    RegisterFieldsFragment fields = RegisterFieldsFragment.newInstance(accountInfo.customFields, forumStatus, false);
                                    if (activity instanceof SlidingMenuActivity) {
                                        ((SlidingMenuActivity) activity).showFragment(fields, "login_fragment_stack_tag", false);
                                    }
                                    if (activity instanceof ForumLoginActivity) {
                                        ((ForumLoginActivity) activity).addFragment(fields);
                                    }
                                    return;
                                }
                            }
                            openTapatalkRegister(tidUsername);
                        }
                    }
                });
            }
        }
        // The create-account link is shown only in the isByoApp build when the forum supports sso
        // register, undoing the GONE set in onCreateView for the other build.
        if (StringUtil.isByoApp(activity) && forumStatus.isSsoRegister()) {
            createAccountText.setVisibility(View.VISIBLE);
        }
        StringUtil.setBackground(loginButton, ThemeHelper.createButtonStateDrawable(activity));
        sendPasswordTip.setText(hostUrl);
        forgetPasswordText.setText(StringUtil.highlight(
                getString(R.string.forget_password), getResources().getColor(R.color.onboarding_forgot_pwd)));
        // Prefills only an empty field, so the repeated setupViews calls do not overwrite what the
        // user has typed.
        if (!StringUtil.isEmpty(username) && usernameEdit.getText().toString().length() == 0) {
            usernameEdit.setText(username);
        }
        forgetPasswordText.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                onForgetPasswordClicked();
            }
        });
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                PreferenceHelper.setShowSuggestedCard(activity, true, forumStatus.getForumId());
                onLoginClicked();
            }
        });
        // Enabled only when both fields have text. Raw lengths are used, so spaces count here,
        // although onLoginClicked trims them later.
        loginButton.setEnabled(
                usernameEdit.getText().toString().length() <= 0 || passwordEdit.getText().toString().length() <= 0
                        ? false : true);
        // One watcher serves both fields. It copies the username field into username only when
        // that field is non-empty, so clearing the field keeps the previous value, and it
        // re-evaluates the login button.
        TextWatcher mUsernameCheckTextWatcher = new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editText) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                if (usernameEdit.getText().toString().length() > 0) {
                    username = usernameEdit.getText().toString();
                }
                loginButton.setEnabled(usernameEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0);
            }
        };
        usernameEdit.addTextChangedListener(mUsernameCheckTextWatcher);
        passwordEdit.addTextChangedListener(mUsernameCheckTextWatcher);
        OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Runs the scroll 200 ms after a field gains focus, moving the root view so
                    // the login header sits at the top.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            scrollView.smoothScrollTo(0, loginHeader.getTop());
                        }
                    }, 200);
                }
            }
        };
        usernameEdit.setOnFocusChangeListener(focusChangeListener);
        passwordEdit.setOnFocusChangeListener(focusChangeListener);
        // The create-account label is built as HTML: the title plus "?", underlined and coloured
        // with the forgot-password colour resource.
        Spanned spanned = Html.fromHtml("<u><font color='"
                + String.valueOf(getResources().getColor(R.color.onboarding_forgot_pwd)) + "'>"
                + getString(R.string.joinforum_text_createaccountdial_title) + "?" + "</font></u>");
        createAccountText.setText(spanned);
        createAccountText.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                onCreateAccountClicked();
            }
        });
    }

    /**
     * Does nothing without an attached activity or an action bar. The local activity shadows the
     * field, while the isByoApp check reads the field. In a SlidingMenuActivity the drawer is
     * locked closed while this screen is shown.
     */
    private void setupActionBar() {
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).disableSpinner();
                }
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                if (StringUtil.isByoApp(this.activity)) {
                    actionBar.setTitle(R.string.onboarding_login);
                } else {
                    actionBar.setTitle(R.string.forum_join_title);
                }
                if (activity instanceof SlidingMenuActivity) {
                    ((SlidingMenuActivity) activity).getDrawerLayout().setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    SlidingMenuHelper.initActionBar(activity);
                }
            }
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (activity == null) {
            activity = (ActionBarActivity) getActivity();
        }
        if (!hidden) {
            setupActionBar();
        } else {
            StringUtil.hideKeyboard(activity, usernameEdit);
        }
    }

    @Override
    public final void updateBackgroundColor() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (activity == null) {
            activity = (ActionBarActivity) getActivity();
        }
        setupViews();
        final AccountManager accountService = AccountManager.getInstance(activity);
        boolean emailVerified = AccountManager.getInstance(activity).isEmailConfirmed();
        if (!isTidLogin || !emailVerified) {
            if (!isTidLogin && accountService.hasAccount()) {
                // Set before the asynchronous fetch, so a second resume before the result arrives
                // does not start another fetch.
                isTidLogin = true;
                fetchAccountInfo(accountService.getEmail(), new AccountInfoListener() {
                    @Override
                    public final void onAccountInfo(PrefetchAccountInfo info, String error) {
                        // A failed fetch stores null here, which turns hasUser off before the
                        // views are rebuilt.
                        accountInfo = info;
                        hasUser = accountInfo != null && accountInfo.hasUser;
                        setupViews();
                    }
                });
            }
            if (!emailVerified) {
                checkTapatalkLogin(new LoginDoneCallback() {
                    @Override
                    public final void onDone() {
                        // If the fetch branch above already set isTidLogin, this callback does
                        // nothing. For example, an existing but unconfirmed account gets the fetch
                        // and no confirm dialog; the dialog appears only when the account logged
                        // in without a prior fetch.
                        if (accountService.isLoggedIn() && !isTidLogin) {
                            isTidLogin = true;
                            if (!accountService.isEmailConfirmed()) {
                                showEmailConfirmDialog();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int sidePadding = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        container.setPadding(
                sidePadding, container.getPaddingTop(), sidePadding, container.getPaddingBottom());
        container.invalidate();
    }

    /**
     * The Intent is never started; it only carries the username, an is_forum_register flag and the
     * forum status into TapatalkLoginFragment.newInstance.
     */
    private void openTapatalkRegister(String username) {
        Intent tapatalkIntent = new Intent();
        tapatalkIntent.putExtra("username", username);
        tapatalkIntent.putExtra("is_forum_register", true);
        tapatalkIntent.putExtra("forum_status", forumStatus);
        TapatalkLoginFragment tapatalkLoginFragment = TapatalkLoginFragment.newInstance(activity, tapatalkIntent);
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).showFragment(tapatalkLoginFragment, "login_fragment_stack_tag", false);
        }
        if (activity instanceof ForumLoginActivity) {
            ((ForumLoginActivity) activity).addFragment(tapatalkLoginFragment);
        }
    }

    private void openRegisterFields(ArrayList<CustomRegisterField> customFields) {
        RegisterFieldsFragment registerFieldsFragment = RegisterFieldsFragment.newInstance(customFields, forumStatus, true);
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).showFragment(registerFieldsFragment, "login_fragment_stack_tag", false);
        } else if (activity instanceof ForumLoginActivity) {
            ((ForumLoginActivity) activity).addFragment(registerFieldsFragment);
        }
    }

    /**
     * A new dialog is built on each call. The email field takes the argument first, then the
     * stored "register_email" preference. The show-password box switches the password field
     * between visible and hidden input.
     */
    private void showCreateAccountDialog(String username, String email, String password) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View createAccountView = View.inflate(activity, R.layout.createaccountdialog, null);
        TextView titleText = (TextView) createAccountView.findViewById(R.id.titletext);
        final EditText usernameEdit = (EditText) createAccountView.findViewById(R.id.usernameedit);
        final EditText passwordEdit = (EditText) createAccountView.findViewById(R.id.passwordedit);
        final EditText emailEdit = (EditText) createAccountView.findViewById(R.id.emailedit);
        CheckBox showpassbox = (CheckBox) createAccountView.findViewById(R.id.showpassbox);
        titleText.setText(getString(R.string.joinforum_text_createaccountdial_title));
        if (!StringUtil.isEmpty(email)) {
            emailEdit.setText(email);
        } else {
            String email_ = PreferenceHelper.getDefaultPrefs(activity).getString("register_email", "");
            if (!StringUtil.isEmpty(email_)) {
                emailEdit.setText(email_);
            }
        }
        if (!StringUtil.isEmpty(username)) {
            usernameEdit.setText(username);
        }
        if (!StringUtil.isEmpty(password)) {
            passwordEdit.setText(password);
        }
        showpassbox.setText(getString(R.string.joinforum_text_createaccountdial_showpass));
        showpassbox.setChecked(false);
        showpassbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        builder.setView(createAccountView);
        builder.setPositiveButton(
                getString(R.string.createaccountdialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                StringUtil.hideKeyboard(activity, usernameEdit);
                String email = emailEdit.getText().toString().trim();
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Values are trimmed before validation; registerAccount reopens this dialog with
                // them if validation fails.
                registerAccount(username, email, password);
            }
        });
        builder.setNegativeButton(
                activity.getString(R.string.createaccountdialog_no), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Sends a "forget_password" request with the name, the account token and a hash of
     * "forumId|auid|email"; onEngineResponse handles the answer.
     */
    final void showResetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View resetPasswordView = View.inflate(activity, R.layout.joindialongresetpass, null);
        TextView titleText = (TextView) resetPasswordView.findViewById(R.id.titletext);
        final EditText usernameEdit = (EditText) resetPasswordView.findViewById(R.id.usernameedit);
        TextView botomtext = (TextView) resetPasswordView.findViewById(R.id.botomtext);
        usernameEdit.setText(resetUsername);
        titleText.setText(getString(R.string.joinforum_resetpassworddialog_title));
        botomtext.setText(getString(R.string.joinforum_forgetpassword_tips));
        builder.setView(resetPasswordView);
        builder.setPositiveButton(getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // An empty field reopens the dialog, because clicking a button has already
                // dismissed the current one.
                if (StringUtil.isFilled(usernameEdit)) {
                    String username = usernameEdit.getText().toString().trim();
                    StringUtil.hideKeyboard(activity, usernameEdit);
                    AccountManager userService = AccountManager.getInstance(activity);
                    ArrayList<Object> params = new ArrayList<Object>();
                    params.add(username.getBytes());
                    params.add(userService.getToken());
                    params.add(StringUtil.hash(forumStatus.getForumId() + "|"
                            + userService.getAuid() + "|" + userService.getEmail()));
                    forumEngine.execute("forget_password", params);
                    ((ForumActivity) activity).showProgress();
                } else {
                    showResetPasswordDialog();
                }
            }
        });
        builder.setNegativeButton(
                getResources().getString(R.string.joinforum_resetpassworddialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.create().show();
    }

    /**
     * The single field's text is sent as the first parameter of "update_password", with the same
     * token and hash as the reset request. Empty input sends nothing, and there is no cancel
     * button.
     */
    private void showResetPasswordStep2Dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View resetPasswordView = View.inflate(activity, R.layout.joindialongresetpass1, null);
        TextView titleText = (TextView) resetPasswordView.findViewById(R.id.titletext);
        final EditText usernameEdit = (EditText) resetPasswordView.findViewById(R.id.usernameedit);
        TextView botomtext = (TextView) resetPasswordView.findViewById(R.id.botomtext);
        titleText.setText(getString(R.string.joinforum_resetpassworddialog_title));
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        botomtext.setText(getString(R.string.joinforum_text_resetpassstep2_bottomtext));
        builder.setView(resetPasswordView);
        builder.setPositiveButton(getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (StringUtil.isFilled(usernameEdit)) {
                    AccountManager userService = AccountManager.getInstance(activity);
                    String userName = usernameEdit.getText().toString().trim();
                    ArrayList<Object> params = new ArrayList<Object>();
                    params.add(userName.getBytes());
                    params.add(userService.getToken());
                    params.add(StringUtil.hash(forumStatus.getForumId() + "|"
                            + userService.getAuid() + "|" + userService.getEmail()));
                    forumEngine.execute("update_password", params);
                    ((ForumActivity) activity).showProgress();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Adapts the fetcher callback to AccountInfoListener: success delivers the info with an empty
     * error, and failure delivers null with the message. Callers pass an email address or the
     * fixed placeholder as username.
     */
    void fetchAccountInfo(String username, final AccountInfoListener listener) {
        AccountInfoFetcher infoFetcher = new AccountInfoFetcher(forumStatus, activity);
        infoFetcher.fetch(username, new AccountInfoCallback() {
            @Override
            public final void onAccountInfoLoaded(PrefetchAccountInfo info) {
                listener.onAccountInfo(info, "");
            }

            @Override
            public final void onAccountInfoFailed(String errorMessage) {
                listener.onAccountInfo(null, errorMessage);
            }
        });
    }

    /**
     * Reloads forum info, then rebuilds the views and runs the optional callback. onFailed is
     * empty, so on failure neither setupViews nor the callback runs.
     */
    private void checkTapatalkLogin(final LoginDoneCallback callback) {
        ForumInfoLoader infoLoader = new ForumInfoLoader(activity);
        infoLoader.load(new ForumInfoListener() {
            @Override
            public final void onLoaded() {
                setupViews();
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public final void onFailed() {
            }

            @Override
            public final void onForumsLoaded(ArrayList<ForumBean> recentForums) {
            }
        });
    }

    /**
     * The drawer and spinner hooks of ActionCallback are fixed no-ops: nothing is locked, and
     * nothing is reported as open or enabled.
     */
    @Override
    public final void setDrawerLocked(boolean locked) {
    }

    @Override
    public final boolean isDrawerOpen() {
        return false;
    }

    @Override
    public final void setSpinnerEnabled(boolean spinnerEnabled) {
    }

    @Override
    public final boolean isSpinnerEnabled() {
        return false;
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (activity == null) {
            if (getActivity() == null) {
                return;
            } else {
                activity = (ActionBarActivity) getActivity();
            }
        }
        ((ForumActivity) activity).hideProgress();
        forumStatus.clearForumCache(activity);
        String method = engineResponse.getMethod();
        if (!StringUtil.isEmpty(method) && engineResponse.getResponse() instanceof HashMap) {
            if (method.equals("register")) {
                HashMap response = (HashMap) engineResponse.getResponse();
                // Only a failed register is handled here: the server text is shown and an empty
                // form reopens. Unboxing requires "result" to be present as a Boolean.
                if (!(Boolean) response.get("result")) {
                    byte[] result_text = (byte[]) response.get("result_text");
                    StringUtil.showResultText(activity, result_text);
                    showCreateAccountDialog("", "", "");
                }
            } else if (method.equals("forget_password")) {
                HashMap response = (HashMap) engineResponse.getResponse();
                // Three outcomes: success with verified shows the server text or a default and
                // moves to the step-2 dialog; success without verified only shows the text;
                // failure shows the text, or a default formatted with the register email, and
                // reopens the reset dialog.
                if ((Boolean) response.get("result")) {
                    if ((Boolean) response.get("verified")) {
                        byte[] result_text = (byte[]) response.get("result_text");
                        // result_text arrives as raw bytes, and an empty array counts the same as
                        // a missing one and falls back to the default text.
                        if (result_text != null && result_text.length > 0) {
                            StringUtil.showResultText(activity, result_text);
                        } else {
                            String info = getActivity().getString(R.string.resetpassword_defaulttext_true);
                            StringUtil.showToast(activity, info);
                        }
                        showResetPasswordStep2Dialog();
                    } else {
                        byte[] result_text = (byte[]) response.get("result_text");
                        if (result_text != null && result_text.length > 0) {
                            StringUtil.showResultText(activity, result_text);
                        } else {
                            String info = getActivity().getString(R.string.resetpassword_defaulttext_true);
                            StringUtil.showToast(activity, info);
                        }
                    }
                } else {
                    byte[] result_text = (byte[]) response.get("result_text");
                    if (result_text != null && result_text.length > 0) {
                        StringUtil.showResultText(activity, result_text);
                    } else {
                        String info = String.format(getActivity().getString(R.string.resetpassword_defaulttext_false),
                                forumStatus.getRegisterEmail());
                        StringUtil.showToast(activity, info);
                    }
                    showResetPasswordDialog();
                }
            } else if (method.equals("update_password")) {
                HashMap response = (HashMap) engineResponse.getResponse();
                // The server text is shown either way; only a failure reopens the step-2 dialog so
                // the value can be entered again.
                if ((Boolean) response.get("result")) {
                    byte[] result_text = (byte[]) response.get("result_text");
                    StringUtil.showResultText(activity, result_text);
                } else {
                    byte[] result_text = (byte[]) response.get("result_text");
                    StringUtil.showResultText(activity, result_text);
                    showResetPasswordStep2Dialog();
                }
            }
        }
    }

    /**
     * Fixed answers for the remaining interface members: no login required, and no adapter.
     */
    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final void setLoginRequired(boolean loginRequired) {
    }

    @Override
    public final BaseAdapter getAdapter() {
        return null;
    }

    @Override
    public final void setupActionBar(BaseActivity activity) {
        setupActionBar();
    }
}
