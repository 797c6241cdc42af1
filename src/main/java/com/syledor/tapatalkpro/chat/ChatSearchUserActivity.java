/*
 * A screen that only shows a toolbar titled for chat and a line saying chat is not available; it
 * performs no search.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

/** Looking up users to chat with, through the chat service, which cannot be had here: it shows that chat is not available. */
public class ChatSearchUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_screen);
        // The toolbar must be set before getSupportActionBar is called, or that call has no bar to
        // return.
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.chat_title);
        ((TextView) findViewById(R.id.simple_screen_text)).setText(getString(R.string.chat_unavailable));
    }
}
