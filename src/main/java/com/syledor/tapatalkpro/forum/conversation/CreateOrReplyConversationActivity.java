/*
 * Composes either a new conversation or a reply, depending on the is_newConversation extra.
 * onCreate reads the forum status and prefills the message from the quick-reply extra. It then
 * either sets up recipient suggestions, with an optional preset name, or hides the recipient and
 * subject fields. The send item rejects a blank message, runs the text through signedBody and
 * sends it as UTF-8 bytes. A new conversation goes through ForumEngine's new_conversation; a reply
 * goes through ConversationAction with the conv_id extra. Both paths end in done.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.action.forumpm.ConversationAction;
import com.syledor.tapatalkpro.action.forumpm.ReplyConversationCallback;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.RecipientSuggestions;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A new conversation (recipients, subject, message) or a reply to one (the message only, which
 * may start with what the quick-reply bar or a quote carried). Closes with RESULT_OK once sent.
 */
public class CreateOrReplyConversationActivity extends BaseActivity {

    private ForumStatus forumStatus;
    private boolean isNew;
    /**
     * Only set for a new conversation; reply mode never reads it.
     */
    private RecipientSuggestions recipients;
    private EditText subject;
    private EditText body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_pm);
        setToolbar(findViewById(R.id.toolbar));
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        isNew = getIntent().getBooleanExtra("is_newConversation", false);
        RecipientsCompletionView field = (RecipientsCompletionView) findViewById(R.id.pm_recipients);
        subject = (EditText) findViewById(R.id.pm_subject);
        body = (EditText) findViewById(R.id.pm_body);
        // Quick-reply text, if there is any, prefills the message in both modes.
        if (getIntent().getStringExtra("quickqeply_text") != null) {
            body.setText(getIntent().getStringExtra("quickqeply_text"));
        }
        if (isNew) {
            getSupportActionBar().setTitle(R.string.new_conversation_title);
            recipients = new RecipientSuggestions(this, forumStatus, field);
            String to = getIntent().getStringExtra("conversationName");
            // Only a name that StringUtil treats as non-empty becomes the first recipient token.
            if (!StringUtil.isEmpty(to)) {
                AutoCompleteUserInfo user = new AutoCompleteUserInfo();
                // Only the user name is set, so the token carries no user id.
                user.setUserName(to);
                field.addObject(user);
            }
        } else {
            getSupportActionBar().setTitle(R.string.forumnavigateactivity_dlg_item_reply);
            // A reply goes to an existing conversation, so recipients and subject are hidden and
            // are never read on send.
            field.setVisibility(View.GONE);
            subject.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is what onOptionsItemSelected recognises as the send action.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.newtopic_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as home, gets the default handling.
        if (item.getItemId() != 1) {
            return super.onOptionsItemSelected(item);
        }
        String text = body.getText().toString();
        // A message made only of whitespace is refused before anything is sent. The subject is not
        // checked.
        if (text.trim().length() == 0) {
            StringUtil.showToast(this, getString(R.string.createpmactivity_message_content_not_be_empty));
            return true;
        }
        // The signed form of the text, not the raw text, is what both modes send.
        byte[] content = CreateTopicActivity.signedBody(this, forumStatus, text).getBytes(Charset.forName("UTF-8"));
        if (isNew) {
            ArrayList<Object> params = new ArrayList<Object>();
            ArrayList<Object> names = new ArrayList<Object>();
            // Each name from the suggestion helper is encoded as UTF-8 bytes. An empty list is
            // still sent.
            for (String name : recipients.names()) {
                names.add(name.getBytes(Charset.forName("UTF-8")));
            }
            // Parameter order is recipients, subject, then message.
            params.add(names);
            params.add(subject.getText().toString().getBytes(Charset.forName("UTF-8")));
            params.add(content);
            new ForumEngine(new BaseEngineCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResponse(EngineResponse response) {
                    // A failed call passes a null map, so done shows the engine's error message.
                    done(response.isSuccess() ? (HashMap<String, Object>) response.getResponse() : null,
                            response.getErrorMessage());
                }
            }, forumStatus, this).execute("new_conversation", params);
        } else {
            new ConversationAction(forumStatus, this).replyConversation(getIntent().getStringExtra("conv_id"), content,
                    new ReplyConversationCallback() {
                        @Override
                        public void onResult(HashMap resultMap) {
                            done(resultMap, null);
                        }

                        @Override
                        public void onError(String message) {
                            done(null, message);
                        }
                    });
        }
        // Returns at once; the outcome arrives later through done.
        return true;
    }

    @SuppressWarnings("unchecked")
    private void done(HashMap<String, Object> answer, String error) {
        // The map is wrapped even when null, but the null case is tested before result is read.
        ResponseMap result = new ResponseMap(answer);
        // Success needs a response map whose result flag is not false; a missing flag counts as
        // success.
        if (answer != null && result.getBoolean("result", true)) {
            // RESULT_OK reaches the launching screen only on success. A failure keeps the screen
            // open with the text intact.
            setResult(RESULT_OK);
            finish();
        } else {
            StringUtil.showToast(this, answer == null ? error : result.getString("result_text", ""));
        }
    }
}
