package com.syledor.tapatalkpro.view;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkwere.activity.R;

final class ChatActionTextView$1 implements ActionMode.Callback {
    final ChatActionTextView textView;

    ChatActionTextView$1(ChatActionTextView textView) {
        this.textView = textView;
    }

    /**
     * Returns false because the menu built in onCreateActionMode is never changed.
     */
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    public final void onDestroyActionMode(ActionMode actionMode) {
        ChatActionTextView.access$4100(this.textView, null);
    }

    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Item ids 11 (share) and 12 (report) must match the cases in onActionItemClicked.
        // setShowAsAction(2) is SHOW_AS_ACTION_ALWAYS.
        menu.add(0, 11, 0, this.textView.context.getString(R.string.share)).setIcon(
                R.drawable.discussion_shareicon_dark).setShowAsAction(2);
        menu.add(0, 12, 0, this.textView.context.getString(R.string.report_dialog_title)).setShowAsAction(2);
        return true;
    }

    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 11: {
                Intent intent = new Intent();

                // Sends the selected part of the text as plain text through a chooser. Flag 1 is
                // FLAG_GRANT_READ_URI_PERMISSION.
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.addFlags(1);
                intent.putExtra("android.intent.extra.TEXT",
                        this.textView.getText().toString().substring(
                                Math.min(this.textView.getSelectionStart(), this.textView.getSelectionEnd()),
                                Math.max(this.textView.getSelectionStart(), this.textView.getSelectionEnd())));
                this.textView.context.startActivity(
                        Intent.createChooser(intent, this.textView.context.getString(R.string.share)));
            }
            break;
            case 12: {
                // Report only closes the action mode, which then calls onDestroyActionMode.
                actionMode.finish();
            }
            break;
        }
        return false;
    }
}
