/*
 * Builds a form that either creates a forum account or fills in the fields a forum requires before
 * login, then submits it through LoginManager. In create-account mode it shows username, email,
 * password and confirm rows, a register button and a terms/privacy line; otherwise it shows one
 * prefilled username row and a Done item in the action bar. Forum-specific custom fields are
 * appended below the fixed rows. Each row made by createFieldView registers its EditText in
 * editTexts, whose order drives the shared keyboard "Next" handling. submitRegistration validates
 * the fixed rows, gathers custom values through collectCustomFieldValues, and hands a
 * LoginRequestParams to LoginManager, whose callback reports failures.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.ForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserProfileHelper;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.web.UrlOpener;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.listener.LinkClickListener;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class RegisterFieldsFragment extends ThemedFragment
{
    /**
     * Vertical host for all input rows: the fixed rows go in first, then one row per custom field.
     */
    private LinearLayout fieldContainer;
    private EditText usernameEdit;
    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    /**
     * The register button and the policy text are made visible and wired only in create-account
     * mode.
     */
    private View registerButton;
    private TextView policyText;
    /**
     * Chooses between the two forms, and is read again by the action bar, the menu and submission.
     */
    private boolean createAccountMode;
    private ForumStatus forumStatus;
    /**
     * Starts empty, but newInstance replaces it with the caller's list, which may be null;
     * addCustomFields checks for that.
     */
    private ArrayList<CustomRegisterField> customFields = new ArrayList<CustomRegisterField>();
    /**
     * Rebuilt in onActivityCreated; its order is the focus order used by the "Next" key.
     */
    ArrayList<EditText> editTexts;
    /**
     * Built the first time error code "3" comes back, then reused so repeated failures never stack
     * dialogs.
     */
    AlertDialog errorDialog;
    /**
     * Cached in onActivityCreated and used by the row builders and by the login callbacks.
     */
    FragmentActivity activity;

    /**
     * Assigns the fields directly instead of through an arguments Bundle, so the fragment must be
     * built through this factory to have its mode, forum and custom fields.
     */
    public static RegisterFieldsFragment newInstance(ArrayList<CustomRegisterField> customFields, ForumStatus forumStatus, boolean createAccountMode)
    {
        RegisterFieldsFragment fragment = new RegisterFieldsFragment();
        fragment.customFields = customFields;
        fragment.forumStatus = forumStatus;
        fragment.createAccountMode = createAccountMode;
        return fragment;
    }

    /**
     * One view per custom field, in the same order as customFields; collectCustomFieldValues reads
     * values back from it.
     */
    private ArrayList<CustomFieldView> customFieldViews = new ArrayList<CustomFieldView>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.required_field_view, container, false);

        fieldContainer = (LinearLayout) rootView.findViewById(R.id.required_field_container);
        registerButton = rootView.findViewById(R.id.forumreg_register_btn);
        policyText = (TextView) rootView.findViewById(R.id.forumreg_policy_text);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Must be set before any createFieldView call, since that method inflates rows with this
        // activity's inflater.
        activity = getActivity();
        setupActionBar();
        // Created before the rows, because createFieldView appends to it as a side effect.
        editTexts = new ArrayList<EditText>();

        if (createAccountMode)
        {
            // Every row uses the same EditText id, so each EditText is found inside its own row
            // rather than from the container, where the first match would always win.
            View firstEmailInputView = createFieldView(getString(R.string.username));
            View secondeEmailInputView = createFieldView(getString(R.string.email));
            View passwordEditInputView = createFieldView(getString(R.string.password));
            View confirmPasswordEditInputView = createFieldView(getString(R.string.confirm_password));

            fieldContainer.addView(firstEmailInputView);
            fieldContainer.addView(secondeEmailInputView);
            fieldContainer.addView(passwordEditInputView);
            fieldContainer.addView(confirmPasswordEditInputView);

            usernameEdit = (EditText) firstEmailInputView.findViewById(R.id.required_field_item_value_et);
            emailEdit = (EditText) secondeEmailInputView.findViewById(R.id.required_field_item_value_et);
            passwordEdit = (EditText) passwordEditInputView.findViewById(R.id.required_field_item_value_et);
            confirmPasswordEdit = (EditText) confirmPasswordEditInputView.findViewById(R.id.required_field_item_value_et);

            // The password rows combine the password variation with the text class so their input
            // is masked.
            emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

            usernameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // Confirm is the last fixed row, so it shows Done only when no custom fields follow;
            // with an empty or null list it gets IME_ACTION_DONE, otherwise Next.
            confirmPasswordEdit.setImeOptions(StringUtil.isEmptyList(customFields) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        }
        else
        {
            View userNameInfewView = createFieldView(getString(R.string.username));
            fieldContainer.addView(userNameInfewView);
            usernameEdit = (EditText) userNameInfewView.findViewById(R.id.required_field_item_value_et);
            // In required-field mode the username is prefilled from the stored account and can
            // still be edited before submitting.
            String username = AccountManager.getInstance(activity).getUsername();
            usernameEdit.setText(username);
        }

        // Custom rows are added after the fixed rows, so they appear below them on screen.
        addCustomFields();

        // "Next" moves focus to the following field; on the last field the keyboard is hidden
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // True only when focus was moved; returning false on the last row or for other
                // actions lets the system run its default handling.
                boolean isToched = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    // Finds the sending field by a linear search; with four fixed rows, Next on
                    // index 1 focuses index 2, while Next on index 3 hides the keyboard.
                    for (int i = 0; i < editTexts.size(); i++)
                    {
                        if (editTexts.get(i).equals(v))
                        {
                            if (i != editTexts.size() - 1)
                            {
                                editTexts.get(i + 1).requestFocus();
                                isToched = true;
                                break;
                            }
                            else
                            {
                                StringUtil.hideKeyboard(activity, v);
                                break;
                            }
                        }
                    }
                }
                return isToched;
            }
        };
        // Attached only after all rows exist, and only to fields recorded in editTexts.
        for (int i = 0; i < editTexts.size(); i++)
        {
            editTexts.get(i).setOnEditorActionListener(editorActionListener);
        }

        if (createAccountMode)
        {
            registerButton.setVisibility(View.VISIBLE);
            // Gives the register button a pressed/normal background built from the current theme.
            StringUtil.setBackground(registerButton, ThemeHelper.createButtonStateDrawable(activity));
            registerButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    submitRegistration();
                }
            });

            policyText.setVisibility(View.VISIBLE);
            String prefixPolicy = getResources().getString(R.string.ob_bycontinuing);
            String termsOfService = getResources().getString(R.string.ob_eula);
            String and = getResources().getString(R.string.ob_and);
            String privacyPolicy = getResources().getString(R.string.settings_policy);

            // Both URLs are final so the link listener below can compare against the terms URL.
            final String termsUrl = StringUtil.getTermsUrl(activity, forumStatus);
            final String privacyUrl = StringUtil.getPrivacyUrl(activity, forumStatus);

            // Builds the line as prefix, terms link, joining word, privacy link; Html.fromHtml
            // turns the anchors into clickable spans.
            String sourceString = prefixPolicy + "<a href='" + termsUrl + "'>" + termsOfService + "</a>" + and
                    + "<a href='" + privacyUrl + "'>" + privacyPolicy + "</a>";

            policyText.setText(Html.fromHtml(sourceString));
            policyText.setMovementMethod(new LinkClickListener()
            {
                @Override
                public void onLinkClicked(String url)
                {
                    // 1 for the terms link, 2 for any other link
                    int aType;
                    // Matching ignores case; the privacy link and any other link get type 2.
                    if (url.equalsIgnoreCase(termsUrl))
                    {
                        aType = 1;
                    }
                    else
                    {
                        aType = 2;
                    }

                    UrlOpener.open(activity, url, aType);
                }
            });
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden)
    {
        // When the fragment is shown again, its title and drawer lock are reapplied, because
        // another screen may have changed the shared action bar.
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            setupActionBar();
        }

    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // Only required-field mode gets a Done item; create-account mode submits through the
        // register button instead.
        if (!createAccountMode)
        {
            // Menu.NONE is group 0, so this clears the existing group-0 items before adding Done,
            // which is group 0 with id 0.
            menu.removeGroup(Menu.NONE);
            MenuItem menuItem = menu.add(0, 0, 0, getActivity().getString(R.string.done));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Id 0 matches the Done item; when validation fails the selection is reported as
        // unhandled, otherwise the superclass decides.
        if(item.getItemId() == 0)
        {
            if (!submitRegistration())
            {
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void updateBackgroundColor()
    {

    }

    private void setupActionBar()
    {
        // Does nothing when the fragment is detached or hosted by an activity that is not a
        // BaseActivity.
        if (getActivity() != null && getActivity() instanceof BaseActivity)
        {
            BaseActivity baseActivity = (BaseActivity)getActivity();
            ActionBar actionBar = baseActivity.getSupportActionBar();
            if (actionBar != null)
            {
                baseActivity.disableSpinner();
                // Shows a plain title with an up arrow, using the create-account title or the
                // required-field title depending on the mode.
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setSubtitle(null);
                if (createAccountMode)
                {
                    actionBar.setTitle(R.string.joinforum_text_createaccountdial_title);
                }
                else
                {
                    actionBar.setTitle(R.string.requied_field_ac_titile);
                }

                if (baseActivity instanceof SlidingMenuActivity)
                {
                    // In the sliding-menu host the drawer is locked shut so it cannot be swiped
                    // open over the form.
                    baseActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    SlidingMenuHelper.initActionBar(baseActivity);
                }
            }
        }

    }

    /**
     * Inflates one labelled row, hides its description line and registers its EditText in
     * editTexts, so the order of calls sets the focus order.
     */
    private ViewGroup createFieldView(String title)
    {

        ViewGroup layout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.requied_field_item,
                fieldContainer, false);
        TextView tView = (TextView) layout.findViewById(R.id.required_field_item_name_tv);
        TextView descriptionView = (TextView) layout.findViewById(R.id.required_field_item_description_tv);
        tView.setText(title);
        descriptionView.setVisibility(View.GONE);

        EditText editText = (EditText) layout.findViewById(R.id.required_field_item_value_et);
        editTexts.add(editText);

        return layout;
    }

    private void addCustomFields()
    {
        // For each custom field a CustomFieldView builds the row it adds to the container, then
        // one tracker event records how many fields were shown.
        if (customFields != null)
        {
            for (int i = 0; i < customFields.size(); i++)
            {
                CustomFieldView customFieldView = new CustomFieldView(activity, customFields.get(i));
                customFieldViews.add(customFieldView);
                fieldContainer.addView(customFieldView.createView(fieldContainer));
            }
            TapatalkTracker.getInstance().trackTT("Viewed SSO Custom Fields View", "FieldsCount", customFields.size(),
                    TapatalkTracker.TrackerType.Flurry);
        }
    }

    /**
     * Returns true once a login request has been started and false when validation stops it.
     * Checks run in order and only the first failure is toasted: username, then in create mode
     * empty password, empty confirm, length, then match. Values are trimmed first, so "  abc " has
     * length 3 and is rejected; at least four characters are needed.
     */
    boolean submitRegistration()
    {
        // Hides the keyboard before any toast, so the message is not covered.
        StringUtil.hideKeyboard(activity, usernameEdit);
        boolean pass = true;
        if (StringUtil.isEmpty(usernameEdit.getText().toString().trim()))
        {
            pass = false;
            String errorMgs = getString(R.string.username) + getString(R.string.requied_field_cannot_empty);
            StringUtil.showToast(activity, errorMgs);
        }
        else if (createAccountMode)
        {
            String email = emailEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            String confirmPassword = confirmPasswordEdit.getText().toString().trim();
            if (StringUtil.isEmpty(password))
            {
                pass = false;
                StringUtil.showToast(activity, R.string.tapatalkid_usernameorpassword_empty);
            }
            else if (StringUtil.isEmpty(confirmPassword))
            {
                pass = false;
                StringUtil.showToast(activity, R.string.tapatalkid_confirmpassword_empty);
            }
            else if (password.length() <= 3)
            {
                pass = false;
                StringUtil.showToast(activity, R.string.tapatalkid_password_lenght);
            }
            else if (!password.equals(confirmPassword))
            {
                pass = false;
                StringUtil.showToast(activity, R.string.tapatalkid_passwordandconfirm);
            }
        }

        if (pass)
        {
            HashMap<String, Object> customFieldsData = collectCustomFieldValues();
            // Null means a custom field was empty; its toast has already been shown.
            if (customFieldsData == null)
            {
                return false;
            }
            final String username = usernameEdit.getText().toString().trim();

            if (createAccountMode)
            {
                String email = emailEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                StringUtil.hideKeyboard(activity, usernameEdit);
                if (activity instanceof ForumActivity)
                {
                    ((ForumActivity)activity).showProgress();
                }
                // In create mode the typed username goes in proxyUsername, the typed email in
                // usernameOrEmail and the password in proxyPassword, with isCustomFields set
                // alongside the collected values.
                LoginRequestParams params = new LoginRequestParams();
                params.isCustomFields = true;
                params.proxyUsername = username;
                params.usernameOrEmail = email;
                params.proxyPassword = password;
                params.customFields = customFieldsData;
                params.showPushDialog = true;
                LoginManager.getInstance(activity).loginWithCredentials(forumStatus, params, new LoginResultCallback()
                {
                    @Override
                    public void onLoginResult(boolean success, ForumStatus forumStatus, String message, String errorCode, boolean isShowError)
                    {
                        // The progress indicator is hidden whatever the result; on failure an
                        // empty message is replaced by a generic login-failed text.
                        if (activity instanceof  ForumActivity)
                        {
                            ((ForumActivity)activity).hideProgress();
                        }
                        if (!success)
                        {
                            if (StringUtil.isEmpty(message))
                            {
                                message = activity.getString(R.string.forum_login_failed);
                            }
                            StringUtil.showToast(activity, message);
                        }
                    }
                });
            }
            else
            {
                // In required-field mode the email comes from the stored account rather than a
                // form field, and the request is flagged as a non-SSO, required-field login.
                AccountManager accountManager = AccountManager.getInstance(activity);

                String email = accountManager.getEmail();
                ((ForumActivity) activity).showProgress();
                LoginRequestParams loginRequestParams = new LoginRequestParams();
                loginRequestParams.proxyUsername = username;
                loginRequestParams.usernameOrEmail = email;
                loginRequestParams.noSso = true;
                loginRequestParams.isRequiredField = true;
                loginRequestParams.isTapatalkId = false;
                loginRequestParams.showPushDialog = true;
                loginRequestParams.customFields = customFieldsData;

                LoginManager.getInstance(activity).loginWithCredentials(forumStatus, loginRequestParams, new LoginResultCallback()
                {
                    @Override
                    public void onLoginResult(boolean success, ForumStatus forumStatus, String message, String errorCode, boolean isShowError)
                    {
                        // Every completion is tracked together with its success flag before
                        // failures are handled.
                        TapatalkTracker.getInstance().trackTT("SSO Custom Fields View : Complete", "Success", success,
                                TapatalkTracker.TrackerType.Flurry);
                        if (!success)
                        {
                            ((ForumActivity) activity).hideProgress();
                            // Failure handling branches on errorCode: "1" toasts the message,
                            // falling back to a default text formatted with the username; "2"
                            // shows nothing; "3" shows an email-mismatch dialog; any other code
                            // toasts the raw message.
                            if (errorCode.equals("1"))
                            {
                                if (StringUtil.isBlank(message))
                                {
                                    message = String.format(getString(R.string.joinforum_default_signinerrortext), username);
                                }
                                StringUtil.showToast(activity, message);
                            }
                            else if (errorCode.equals("2"))
                            {
                                // nothing is shown for this code
                            }
                            else if (errorCode.equals("3"))
                            {
                                String errorMessage = getString(R.string.email_not_matched);
                                // The dialog is built once with a custom title/message layout and
                                // a single dismiss button.
                                if (errorDialog == null)
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                                    LinearLayout dialogVew = (LinearLayout) View.inflate(activity,
                                            R.layout.joindialogfornoedit, null);
                                    TextView dialogTitleText = (TextView) dialogVew.findViewById(R.id.titletext);
                                    TextView dialogMsgText = (TextView) dialogVew.findViewById(R.id.msgtext);
                                    dialogTitleText.setText(activity.getString(R.string.loginforum_error_dialog_title));
                                    dialogMsgText.setText(errorMessage);
                                    builder.setView(dialogVew);
                                    builder.setNegativeButton(activity.getString(R.string.loginerrordialog_yes), null);
                                    errorDialog = builder.create();
                                }
                                // If the dialog is already on screen, it is not shown a second
                                // time.
                                if (!errorDialog.isShowing())
                                {
                                    errorDialog.show();
                                }
                            }
                            else
                            {
                                // display error toast
                                StringUtil.showToast(activity, message);
                            }
                        }
                    }
                });
            }
            // True here only means a request was sent; the outcome arrives later through the
            // callback.
            return true;
        }
        return false;
    }

    private HashMap<String, Object> collectCustomFieldValues()
    {
        // Walks the custom views in order and returns null at the first empty value, after
        // toasting that field's name. Entries are keyed by the field's key, and the value type
        // depends on the field type: sanitized text for input and text-area fields, the checkbox
        // value, or the selected value for radio and drop-down fields.
        HashMap<String, Object> result = new HashMap<String, Object>();
        for (int i = 0; i < customFieldViews.size(); i++)
        {
            CustomFieldView view = customFieldViews.get(i);
            CustomRegisterField customField = view.getField();
            String name = customField.key;
            String value = view.getValue();

            if (value.equals(""))
            {
                StringUtil.showToast(activity, customField.name + getString(R.string.requied_field_cannot_empty));
                return null;
            }

            // The profile birthday is updated as the loop reaches the field, so it is already
            // stored even when a later field is empty and null is returned.
            if (customField.isBirthday())
            {
                UserProfileHelper.getInstance(activity).updateBirthday(value, customField.format);
            }

            // A field matching none of these type checks still has to be non-empty, but adds no
            // entry to the result.
            if (customField.isInputType() || customField.isTextAreaType())
            {
                String sanitized = StringUtil.sanitize(value);
                result.put(name, sanitized);
            }

            if (customField.isCheckBoxType())
            {
                result.put(name, view.getCheckboxValue());
            }

            if (customField.isRadioType() || customField.isDropType())
            {
                result.put(name, view.getSelectedValue());
            }
        }

        return result;
    }
}
