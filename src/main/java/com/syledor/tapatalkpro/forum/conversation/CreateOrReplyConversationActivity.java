package com.syledor.tapatalkpro.forum.conversation;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

/** Starting or answering a conversation on a forum: the screen of the conversation job, not built yet. */
public class CreateOrReplyConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.new_conversation_title);
        ((TextView) findViewById(R.id.simple_screen_text)).setText(getString(R.string.not_built_yet));
    }
}
