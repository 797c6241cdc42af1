/*
 * Builds a dialog for entering a six-digit second-factor code, with a checkbox to mark the device
 * as trusted, and reports the result to a listener. The confirm button starts disabled. Typing six
 * characters, finishing six digits, or copying a six-digit plain-text value to the clipboard
 * enables it, and a copied value also fills the field. createDialog only builds the dialog and
 * leaves showing it to the caller. The clipboard watcher is registered at build time and removed
 * on dismiss.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.jungly.gridpasswordview.GridPasswordView;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;

public final class TwoFactorAuthDialog {

    public TwoFactorAuthDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so the call can be chained before createDialog.
     */
    public final TwoFactorAuthDialog setListener(TwoFactorAuthListener listener) {
        this.listener = listener;
        return this;
    }

    public final AlertDialog createDialog() {

        // Both the activity and the listener must be set first, or no dialog is built and null is
        // returned.
        if (activity == null || listener == null) return null;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.dialog_two_factor_auth, null);
        final GridPasswordView passwordView = (GridPasswordView) dialogView.findViewById(R.id.dialog_fa_password_view);
        final CheckBox checkTrusted = (CheckBox) dialogView.findViewById(R.id.dialog_fa_checkbox);

        builder.setView(dialogView);
        // Back presses and outside taps do not close the dialog, so the two buttons are what end
        // it.
        builder.setCancelable(false);
        passwordView.setPasswordVisibility(true);

        builder.setPositiveButton(R.string.Okay, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                StringUtil.hideKeyboard(activity, passwordView);
                String code = passwordView.getPassWord();
                boolean trusted = checkTrusted.isChecked();
                // The builder's buttons dismiss the dialog after this runs, which also triggers
                // the clipboard cleanup below.
                listener.onConfirm(code, trusted);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                StringUtil.hideKeyboard(activity, passwordView);
                dialog.dismiss();
                listener.onCancel();
            }
        });

        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public final void onShow(DialogInterface dialog) {
                // Disabled on every show, so confirming needs one of the enabling paths below.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        });

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public final void onTextChanged(String password) {
                // Counts characters after trimming, not digits. It also disables the button again
                // when the count moves away from six.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(password.trim().length() == 6);
            }

            @Override
            public final void onInputFinish(String psw) {
                // This only enables the button. A finished input that is not six digits leaves the
                // button as it is.
                if (psw.matches("^\\d{6}$")) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        final ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            public final void onPrimaryClipChanged() {
                ClipData clipData = clipboardManager.getPrimaryClip();

                String code = "";

                // Only the first item is read, and only for a plain-text clip. A value like 123456
                // fills the field, while 12345 or 12a456 is ignored.
                if (clipData != null && clipData.getItemCount() != 0) {
                    if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        String text = clipData.getItemAt(0).getText().toString();
                        if (!StringUtil.isEmpty(text) && text.length() == 6) {
                            if (text.matches("^\\d{6}$")) {
                                code = text;
                            }
                        }
                    }
                }

                if (!StringUtil.isEmpty(code)) {
                    passwordView.setPassword(code);
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        };
        clipboardManager.addPrimaryClipChangedListener(clipListener);
        // The clipboard service outlives the dialog, so the listener goes when the dialog does.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clipboardManager.removePrimaryClipChangedListener(clipListener);
            }
        });

        // Move focus to the code field once the dialog is up
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the calling thread's looper, so createDialog must run on
                // a thread that has one, such as the main thread. The focus request fires 100 ms
                // after building, whether or not the dialog has been shown by then.
                passwordView.requestFocus();
            }
        }, 100L);

        return alertDialog;
    }

    /**
     * Package-private, and set through the constructor and setListener.
     */
    TwoFactorAuthListener listener;
    Activity activity;
}
