/*
 * Builds a one-button welcome dialog from the joindialogfornoedit layout and fills its title and
 * message from the forceview strings. The button's listener is empty, so pressing it only closes
 * the dialog through AlertDialog's default dismissal.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

public final class JoinDialogFragment extends DialogFragment {
    public static JoinDialogFragment newInstance() {
        JoinDialogFragment frag = new JoinDialogFragment();
        return frag;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs an attached activity, which supplies the builder, the inflater and the button
        // label.
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.joindialogfornoedit, null);
        TextView titleText = (TextView) linearLayout.findViewById(R.id.titletext);
        TextView msgText = (TextView) linearLayout.findViewById(R.id.msgtext);
        titleText.setText(getString(R.string.forceview_welcome));
        msgText.setText(getString(R.string.forceview_content));
        builder.setView(linearLayout);
        builder.setNegativeButton(activity.getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }
}
