/*
 * Plain stand-in for the chat service's message text view (not part of the app): the chat service
 * cannot be had here. It offers the first-commit selection actions (share, report) on its text.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.widget.TextView;

public class ChatActionTextView extends TextView {

    final Context context;
    private ActionMode actionMode;

    public ChatActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomSelectionActionModeCallback(new ChatSelectionActionCallback(this));
    }

    /** The selection's action mode ended (null) or began. */
    void setActionMode(ActionMode mode) {
        this.actionMode = mode;
    }
}
