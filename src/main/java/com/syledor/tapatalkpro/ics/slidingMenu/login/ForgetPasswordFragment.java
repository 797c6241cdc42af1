/*
 * Runs the forgotten-password screen for one forum. The user enters a name, and the reset button
 * sends a forget_password request through a ForumEngine; onEngineResponse handles the server's
 * reply. When the reply marks the account verified, a dialog collects a new password and sends
 * update_password through the same engine. Both requests therefore share the progress dialog and
 * the account email, user id and token read in onActivityCreated. newInstance must supply
 * forumStatus, and onActivityCreated must build the progress dialog and engine, because the click
 * listener and the response handler both rely on them.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class ForgetPasswordFragment extends ThemedFragment implements ActionCallback{
    BaseActivity activity = null;
    ForumStatus forumStatus = null;
    private Button resetButton = null;
    EditText usernameEdit = null;
    ProgressDialog progressDialog = null;
    private String initialUsername = "";
    /**
     * Account email, user id and token from AccountManager, read once in onActivityCreated and
     * reused for every verify hash.
     */
    String ssoEmail = null;
    int userId = 0;
    String ssoToken = null;
    /**
     * Created only when forumStatus is non-null; the fragment passes itself as the ActionCallback,
     * so every reply comes back to onEngineResponse.
     */
    ForumEngine engine = null;

    /**
     * Sets fields directly instead of using fragment arguments, so after the system recreates the
     * fragment, only forumStatus comes back, through onSaveInstanceState.
     */
    public static ForgetPasswordFragment newInstance(ForumStatus forumStatus, String initialUsername) {
        ForgetPasswordFragment frag = new ForgetPasswordFragment();
        frag.forumStatus = forumStatus;
        frag.initialUsername = initialUsername;
        return frag;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and finds the button and name field; the listener, text and
        // styling are applied in onActivityCreated once the activity exists.
        View v = inflater.inflate(R.layout.forum_forget_password_layout, container, false);
        resetButton = (Button) v.findViewById(R.id.forum_forget_pwd_reset_btn);
        usernameEdit = (EditText) v.findViewById(R.id.forum_forget_pwd_username_et);
        return v;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "forumStatus" key that onActivityCreated reads back.
        outState.putSerializable("forumStatus", forumStatus);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The cast assumes the host is a BaseActivity.
        activity = (BaseActivity) getActivity();
        // On recreation the saved forumStatus replaces the field, which newInstance sets
        // otherwise.
        if (savedState != null) {
            forumStatus = (ForumStatus) savedState.getSerializable("forumStatus");
        }
        AccountManager accountManager = AccountManager.getInstance(activity);
        ssoEmail = accountManager.getEmail();
        userId = accountManager.getAuid();
        ssoToken = accountManager.getToken();
        StringUtil.setBackground(resetButton, ThemeHelper.createButtonStateDrawable(activity));
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name made only of spaces counts as empty and gets the toast
                // instead of a request.
                String userName = usernameEdit.getText().toString().trim();
                if (StringUtil.isEmpty(userName)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.register_sgin_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                ArrayList<Object> list = new ArrayList<>();
                list.add(userName.getBytes());
                // With SSO registration and a known email, two more params follow the name bytes:
                // the email and a hash of "forumId|userId|token". For example, forum 12, user 345
                // and token abc hash the string "12|345|abc". Otherwise only the name is sent.
                if (forumStatus.isSsoRegister() && !TextUtils.isEmpty(ssoEmail)) {
                    list.add(ssoEmail);
                    String verifyHash = forumStatus.getForumId() + "|" + userId + "|" + ssoToken;
                    verifyHash = StringUtil.hash(verifyHash);
                    list.add(verifyHash);
                }
                // The reply arrives in onEngineResponse, which dismisses the dialog shown next.
                engine.execute("forget_password", list);
                progressDialog.show();
            }
        });
        usernameEdit.setText(initialUsername);
        // Built after the listener is attached; the listener reads progressDialog only on a click,
        // by which time this method has finished.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.tapatalkid_progressbar));
        // Turns the bar into a plain titled bar with an up arrow; in a SlidingMenuActivity the
        // drawer is also locked closed so it can't be swiped open over this screen.
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        if (actionBarActivity != null) {
            ActionBar bar = actionBarActivity.getSupportActionBar();
            if (bar != null) {
                if (actionBarActivity instanceof BaseActivity) {
                    ((BaseActivity)actionBarActivity).disableSpinner();
                }
                bar.setDisplayShowCustomEnabled(false);
                bar.setDisplayShowTitleEnabled(true);
                bar.setDisplayShowCustomEnabled(false);
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setTitle(getString(R.string.password_reset));
                if (actionBarActivity instanceof SlidingMenuActivity) {
                    SlidingMenuActivity menuActivity = (SlidingMenuActivity) actionBarActivity;
                    menuActivity.getDrawerLayout().setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    SlidingMenuHelper.initActionBar(actionBarActivity);
                }
            }
        }
        // Without a forumStatus no engine is built, and neither request can be sent.
        if (forumStatus != null) {
            engine = new ForumEngine(this ,forumStatus, activity);// 初始化引擎
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * These overrides report no login requirement, no open drawer and no spinner, and ignore the
     * setters, leaving bar and drawer state to onActivityCreated.
     */
    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final void setLoginRequired(boolean loginRequired) {

    }

    @Override
    public final void setDrawerLocked(boolean locked) {

    }

    @Override
    public final boolean isDrawerOpen() {
        return false;
    }

    @Override
    public final void setSpinnerEnabled(boolean enabled) {

    }

    @Override
    public final boolean isSpinnerEnabled() {
        return false;
    }

    @Override
    public final void updateBackgroundColor() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // Replies without a method name are ignored.
        String method = engineResponse.getMethod();
        if (StringUtil.isEmpty(method)) {
            return;
        }
        // Only a HashMap reply is handled; it dismisses the progress dialog for either request
        // before reading result and result_text.
        if (engineResponse.getResponse() instanceof HashMap) {
            progressDialog.dismiss();
            HashMap<String, Object> mapObject = (HashMap<String, Object>) engineResponse.getResponse();
            Boolean result = (Boolean) mapObject.get("result");
            byte[] errorMsg = (byte[]) mapObject.get("result_text");
            // A false result shows the server's result_text, decoded from bytes with the default
            // charset, and stops.
            if (!result) {
                Toast.makeText(activity, new String(errorMsg),Toast.LENGTH_LONG).show();
                return;
            }
            if (method.equals("forget_password")) {
                try {
                    // verified picks the next step: true opens the new-password dialog, and false
                    // shows result_text. If the key is absent, unboxing throws, and the catch only
                    // prints the stack trace.
                    boolean ssoSendEmail = (Boolean) mapObject.get("verified");
                    if (ssoSendEmail) {

                        LinearLayout linearLayout = (LinearLayout) View.inflate(ForgetPasswordFragment.this.activity, R.layout.reset_layout, null);
                        final EditText passwordEdit = (EditText) linearLayout.findViewById(R.id.reset_password);
                        final EditText confirmPassEdit = (EditText) linearLayout.findViewById(R.id.reset_confirm_password);
                        // Adds 10dp of top and bottom padding, converted to pixels for this
                        // device.
                        passwordEdit.setPadding(0, StringUtil.dip2px(activity, 10.0F), 0, StringUtil.dip2px(activity, 10.0F));
                        confirmPassEdit.setPadding(0, StringUtil.dip2px(activity, 10.0F), 0, StringUtil.dip2px(activity, 10.0F));
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.update_password_title))
                                .setView(linearLayout)
                                .setPositiveButton(activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String password = passwordEdit.getText().toString().trim();
                                        String confirmPassword = confirmPassEdit.getText().toString().trim();
                                        // Checks run in order: both fields non-empty, then both at
                                        // least 4 characters ("abc" is rejected, "abcd" passes),
                                        // then equal. Each failure shows its own toast and sends
                                        // nothing.
                                        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
                                            if (password.length() >= 4 && confirmPassword.length() >= 4) {
                                                if (!password.equals(confirmPassword)) {
                                                    Toast.makeText(activity,activity.getResources().getString(R.string.tapatalkid_passwordandconfirm),Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // Params are the new password bytes, the email and
                                                // the same forumId|userId|token hash as the first
                                                // request; the progress dialog shown here is
                                                // dismissed by the reply.
                                                progressDialog.show();
                                                ArrayList<Object> obj = new ArrayList<Object>();
                                                obj.add(password.getBytes());
                                                obj.add(ssoEmail);
                                                String verifyHash = forumStatus.getForumId() + "|" + userId + "|" + ssoToken;
                                                verifyHash = StringUtil.hash(verifyHash);
                                                obj.add(verifyHash);
                                                engine.execute("update_password", obj);
                                            } else {
                                                Toast.makeText(activity, activity.getResources().getString(R.string.tapatalkid_password_lenght), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(activity, activity.getResources().getString(R.string.tapatalkid_usernameorpassword_empty), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }).
                                setNegativeButton(activity.getResources().getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {

                                            // Cancel does nothing beyond AlertDialog's default
                                            // dismissal.
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        }).create().show();

                    } else {
                        byte[] text = (byte[]) mapObject.get("result_text");
                        Toast.makeText(activity,new String(text) ,Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (method.equals("update_password")) {
                try {
                    // On success only a SlidingMenuActivity host refreshes its menu and shows the
                    // confirmation toast; any exception there is swallowed.
                    if (activity instanceof SlidingMenuActivity) {
                        SlidingMenuActivity a = (SlidingMenuActivity) activity;
                        a.refreshMenu(true);
                        Toast.makeText(activity, activity.getResources().getString(R.string.tapatalkid_changepassword_success), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }

            }
        }
    }

}
