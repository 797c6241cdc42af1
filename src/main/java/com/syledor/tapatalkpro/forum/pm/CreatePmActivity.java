/*
 * Composes and sends one private message. onCreate reads the forum, the source message and the
 * action from the intent and attaches a RecipientSuggestions to the recipient field. It then
 * prefills a recipient, the body, and for a reply or forward the subject and quoted text. The send
 * item gathers the recipient names, subject and body and passes them to
 * PmActionHelper.createMessage. A confirmed result closes the screen with RESULT_OK; any other
 * result leaves it open and shows a toast.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.syledor.tapatalkpro.action.forumpm.PmActionHelper;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.util.HashMap;

/**
 * Writes a private message: new (action 6), a reply (1) to the sender with the message quoted, or
 * a forward (2). Recipients are offered from the users the app knows on this forum and from the
 * forum's user search while the user types.
 */
public class CreatePmActivity extends BaseActivity {

    private ForumStatus forumStatus;
    private PrivateMessage pm;
    private int action;
    private PmActionHelper helper;
    private RecipientsCompletionView recipients;
    private EditText subject;
    private EditText body;
    private RecipientSuggestions suggestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_pm);
        setToolbar(findViewById(R.id.toolbar));
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        pm = (PrivateMessage) getIntent().getSerializableExtra("pm");
        // With no action extra the screen acts as a new message (6).
        action = getIntent().getIntExtra("action", 6);
        helper = new PmActionHelper(this, forumStatus);
        recipients = (RecipientsCompletionView) findViewById(R.id.pm_recipients);
        subject = (EditText) findViewById(R.id.pm_subject);
        body = (EditText) findViewById(R.id.pm_body);
        getSupportActionBar().setTitle(R.string.new_message_title);

        // The constructor makes itself the recipient field's adapter, so it must come after the
        // field is found.
        suggestions = new RecipientSuggestions(this, forumStatus, recipients);
        String to = getIntent().getStringExtra("pmto");
        // A pmto extra becomes one recipient token that carries only a user name.
        if (!StringUtil.isEmpty(to)) {
            AutoCompleteUserInfo user = new AutoCompleteUserInfo();
            user.setUserName(to);
            recipients.addObject(user);
        }
        if (getIntent().getStringExtra("content") != null) {
            body.setText(getIntent().getStringExtra("content"));
        }
        // Quoting needs both a source message and action 1 or 2. With a pm but action 6 the screen
        // stays blank.
        if (pm != null && (action == 1 || action == 2)) {
            subject.setText(getString(action == 1 ? R.string.pm_reply_subject : R.string.pm_forward_subject, pm.getMsgSubject()));
            // The quote arrives asynchronously and replaces the whole body, including any content
            // extra or text typed in the meantime.
            helper.getQuotePm(pm.getMsgId(), new ActionCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResponse(EngineResponse response) {
                    if (response.isSuccess()) {
                        // If the quote request fails, the body is left as it was.
                        body.setText(new ResponseMap((HashMap<String, Object>) response.getResponse()).getString("text_body", ""));
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected treats as send.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.newtopic_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) {
            return super.onOptionsItemSelected(item);
        }
        // Names are joined with ';', so ["ann", "bob"] is sent as "ann;bob". A new message (6)
        // sends no source pm; a reply or forward sends the one it was opened with.
        helper.createMessage(body.getText().toString(), subject.getText().toString(),
                android.text.TextUtils.join(";", suggestions.names()), action, action == 6 ? null : pm, new ActionCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(EngineResponse response) {
                        ResponseMap answer = new ResponseMap((HashMap<String, Object>) response.getResponse());
                        // A successful response without a result flag counts as sent, because the
                        // default is true. A false flag shows the forum's result_text; a failed
                        // request shows its error message.
                        if (response.isSuccess() && answer.getBoolean("result", true)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            StringUtil.showToast(CreatePmActivity.this, response.isSuccess()
                                    ? answer.getString("result_text", "") : response.getErrorMessage());
                        }
                    }
                });
        return true;
    }
}
