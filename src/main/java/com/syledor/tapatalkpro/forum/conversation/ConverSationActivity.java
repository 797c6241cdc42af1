/*
 * Hosts a single ConversationDetailFragment in the content frame and hands it the launching
 * intent's extras, unchanged, as its arguments.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.os.Bundle;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

/**
 * A conversation on its own screen, outside the forum's drawer: the detail gets the intent's
 * extras (forumStatus, conversation, conv_id, forum, need_get_config, isFromPush).
 */
public class ConverSationActivity extends BaseActivity {

    /**
     * Public so other code can reach the detail fragment. A new instance is created on every
     * onCreate.
     */
    public ConversationDetailFragment conversationFragment;
    private ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content_frame layout supplies both the toolbar and the container the fragment goes
        // into.
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        conversationFragment = new ConversationDetailFragment();
        conversationFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, conversationFragment).commit();
    }

    /** The forum the conversation is on, once known. */
    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }
}
