/*
 * Runs the contextual action mode for text selected in a ChatActionTextView. onCreateActionMode
 * adds a share item and a report item, and onActionItemClicked acts on their ids.
 * onDestroyActionMode clears the mode stored in the view, so the view drops its reference once the
 * mode ends. Share sends the selection through a chooser and leaves the mode open, while report
 * only finishes it.
 */
package com.syledor.tapatalkpro.view;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkwere.activity.R;

/**
 * Holds the text view so that every callback can read its context, text and selection.
 */
final class ChatSelectionActionCallback implements ActionMode.Callback {
    final ChatActionTextView textView;

    ChatSelectionActionCallback(ChatActionTextView textView) {
        this.textView = textView;
    }

    /**
     * Returns false because the menu built in onCreateActionMode is never changed.
     */
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    public final void onDestroyActionMode(ActionMode actionMode) {
        this.textView.setActionMode(null);
    }

    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Item ids 11 (share) and 12 (report) must match the cases in onActionItemClicked.
        menu.add(0, 11, 0, this.textView.context.getString(R.string.share)).setIcon(
                R.drawable.discussion_shareicon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The report item has no icon, so it shows as a text title in the action bar.
        menu.add(0, 12, 0, this.textView.context.getString(R.string.report_dialog_title)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 11: {
                Intent intent = new Intent();

                // Sends the selected part of the text as plain text through a chooser.
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Min and max put the ends in order, since start exceeds end when the user selects
                // backwards, e.g. start 10 and end 4 give substring(4, 10); an empty selection
                // shares empty text.
                intent.putExtra(Intent.EXTRA_TEXT,
                        this.textView.getText().toString().substring(
                                Math.min(this.textView.getSelectionStart(), this.textView.getSelectionEnd()),
                                Math.max(this.textView.getSelectionStart(), this.textView.getSelectionEnd())));
                this.textView.context.startActivity(
                        Intent.createChooser(intent, this.textView.context.getString(R.string.share)));
            }
            // Without this break the share case would fall into case 12 and finish the mode.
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
