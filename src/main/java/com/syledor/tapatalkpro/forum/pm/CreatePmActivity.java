package com.syledor.tapatalkpro.forum.pm;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;

import com.syledor.tapatalkpro.action.forumpm.PmActionHelper;
import com.syledor.tapatalkpro.action.forumpm.UserSearchCallback;
import com.syledor.tapatalkpro.action.forumpm.UserSearchLoader;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.cache.AutoCompleteUserDb;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;
import com.tokenautocomplete.ViewSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Writes a private message: new (action 6), a reply (1) to the sender with the message quoted, or
 * a forward (2). Recipients are offered from the users the app knows on this forum and from the
 * forum's user search while the user types.
 */
public class CreatePmActivity extends BaseActivity implements UserSearchCallback {

    private ForumStatus forumStatus;
    private PrivateMessage pm;
    private int action;
    private PmActionHelper helper;
    private RecipientsCompletionView recipients;
    private EditText subject;
    private EditText body;
    private RecipientAdapter suggestions;
    private UserSearchLoader userSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_pm);
        setToolbar(findViewById(R.id.toolbar));
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        pm = (PrivateMessage) getIntent().getSerializableExtra("pm");
        action = getIntent().getIntExtra("action", 6);
        helper = new PmActionHelper(this, forumStatus);
        userSearch = new UserSearchLoader(forumStatus, this, this);
        recipients = (RecipientsCompletionView) findViewById(R.id.pm_recipients);
        subject = (EditText) findViewById(R.id.pm_subject);
        body = (EditText) findViewById(R.id.pm_body);
        getSupportActionBar().setTitle(R.string.new_message_title);

        suggestions = new RecipientAdapter(this);
        recipients.setAdapter(suggestions);
        recipients.setThreshold(1);
        recipients.setSplitChar(new char[] {',', ';'});
        recipients.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String typed = typedName();
                if (typed.length() > 0) {
                    userSearch.searchUser(typed);
                }
            }
        });
        String to = getIntent().getStringExtra("pmto");
        if (!StringUtil.isEmpty(to)) {
            AutoCompleteUserInfo user = new AutoCompleteUserInfo();
            user.setUserName(to);
            recipients.addObject(user);
        }
        if (getIntent().getStringExtra("content") != null) {
            body.setText(getIntent().getStringExtra("content"));
        }
        if (pm != null && (action == 1 || action == 2)) {
            subject.setText(getString(action == 1 ? R.string.pm_reply_subject : R.string.pm_forward_subject, pm.getMsgSubject()));
            helper.getQuotePm(pm.getMsgId(), new ActionCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResponse(EngineResponse response) {
                    if (response.isSuccess()) {
                        body.setText(new ResponseMap((HashMap<String, Object>) response.getResponse()).getString("text_body", ""));
                    }
                }
            });
        }
    }

    /** What is typed after the last recipient. */
    private String typedName() {
        Editable text = recipients.getText();
        int end = 0;
        for (ViewSpan span : text.getSpans(0, text.length(), ViewSpan.class)) {
            end = Math.max(end, text.getSpanEnd(span));
        }
        return text.subSequence(end, text.length()).toString().replaceAll("^[,;\\s]+", "").trim();
    }

    /** The forum's search found users: they are in the app's list now, so the offer is made again. */
    @Override
    public void onUsersLoaded(List<AutoCompleteUserInfo> userInfos, String msg) {
        String typed = typedName();
        if (typed.length() > 0 && !isFinishing()) {
            suggestions.getFilter().filter(typed, recipients);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.newtopic_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) {
            return super.onOptionsItemSelected(item);
        }
        if (typedName().length() > 0) {
            recipients.performCompletion();
        }
        ArrayList<String> names = new ArrayList<String>();
        for (AutoCompleteUserInfo user : recipients.getObjects()) {
            names.add(StringUtil.isEmpty(user.getUserName()) ? user.getDisplayName() : user.getUserName());
        }
        helper.createMessage(body.getText().toString(), subject.getText().toString(),
                android.text.TextUtils.join(";", names), action, action == 6 ? null : pm, new ActionCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(EngineResponse response) {
                        ResponseMap answer = new ResponseMap((HashMap<String, Object>) response.getResponse());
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

    /** Users the app knows on this forum whose names start as typed, less those already chosen. */
    private final class RecipientAdapter extends ArrayAdapter<AutoCompleteUserInfo> {

        RecipientAdapter(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<AutoCompleteUserInfo>());
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> chosen = new ArrayList<String>();
                    for (AutoCompleteUserInfo user : recipients.getObjects()) {
                        chosen.add(user.toString());
                    }
                    List<AutoCompleteUserInfo> users = AutoCompleteUserDb.getInstance(getContext())
                            .loadUsersLikeExcluding(forumStatus.getForumId(),
                                    (constraint == null ? "" : constraint.toString().trim()) + "%",
                                    chosen.toArray(new String[0]));
                    FilterResults results = new FilterResults();
                    results.values = users;
                    results.count = users.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    clear();
                    if (results.values != null) {
                        addAll((List<AutoCompleteUserInfo>) results.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }
    }
}
