/*
 * Inflates the quick-reply bar into itself and exposes its text field, send button and progress
 * bar to the hosting screen. Button clicks are forwarded to a ConversationListener that is set
 * later. Until that setter is called, both buttons do nothing.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syledor.tapatalkwere.activity.R;

/**
 * The quick-reply bar under a conversation or a thread: the send button starts the reply
 * (onLoadStart), the other opens the full reply screen (onLoadFinish).
 */
public class ConversationDetailReplyView extends LinearLayout {

    private final EditText editContent;
    private final ImageView ivReply;
    private final ProgressBar progressBar;
    private final ImageView fullScreen;

    public ConversationDetailReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the bar's children to this LinearLayout, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.quick_reply_bar, this, true);
        editContent = (EditText) findViewById(R.id.reply_content);
        ivReply = (ImageView) findViewById(R.id.reply_send);
        progressBar = (ProgressBar) findViewById(R.id.reply_progress);
        fullScreen = (ImageView) findViewById(R.id.reply_full_screen);
    }

    /**
     * Must be called before either button responds. Each call replaces both click listeners.
     */
    public void setOnConversationDetailReplyListener(final ConversationListener listener) {
        ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoadStart();
            }
        });
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoadFinish();
            }
        });
    }

    /**
     * Returns the field's live Editable, so changes made through it show in the bar at once.
     */
    public Editable getEditText() {
        return editContent.getText();
    }

    public EditText getEditContent() {
        return editContent;
    }

    public ImageView getIvReply() {
        return ivReply;
    }

    /**
     * Handed out for the host to show or hide; the bar itself never changes its visibility.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
