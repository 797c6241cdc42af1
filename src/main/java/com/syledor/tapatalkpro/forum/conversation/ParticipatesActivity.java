/*
 * Lists the participants of a conversation and, when the can_invite extra is set, lets the user
 * invite more. onCreate reads the participant map nested under raw_parts inside the raw_parts
 * extra. Each user's name goes into the list, and each id and name goes into the invite bar.
 * Without invite rights, the invite section is hidden and onCreate stops there. Otherwise, the
 * invite button sends the chosen names to invite_participant. On success, the names are appended
 * to the list, the field is cleared and the result is set to OK.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.RecipientSuggestions;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.InviteUserBar;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/** Who takes part in a conversation; where the user may, others are invited through the recipient field. */
public class ParticipatesActivity extends BaseActivity {

    private ForumStatus forumStatus;
    private Conversation conversation;
    /**
     * Backs the ArrayAdapter directly, so adding to it and then notifying is enough to refresh the
     * list.
     */
    private final ArrayList<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.participants);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.conversation_menu);
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        HashMap<String, Object> raw = (HashMap<String, Object>) getIntent().getSerializableExtra("raw_parts");
        // The participant map sits under a raw_parts key inside the raw_parts extra. A missing
        // inner map gives an empty list.
        HashMap<String, Object> participants = (HashMap<String, Object>) raw.get("raw_parts");
        InviteUserBar inviteBar = new InviteUserBar();
        // Keys are user ids and values are maps holding the username. The list follows the
        // HashMap's iteration order, not any order the forum sent.
        for (Map.Entry<String, Object> user : participants == null ? new HashMap<String, Object>().entrySet() : participants.entrySet()) {
            // A user without a username is listed as an empty string.
            String name = new ResponseMap((HashMap<String, Object>) user.getValue()).getString("username", "");
            names.add(name);
            HashMap<String, String> candidate = new HashMap<String, String>();
            candidate.put("userid", user.getKey());
            candidate.put("username", name);
            inviteBar.addUser(candidate);
        }
        // The bar gets its activity, forum and view before show is called.
        inviteBar.setActivity(this);
        inviteBar.setForumStatus(forumStatus);
        inviteBar.setBarView(findViewById(R.id.invite_user_bar));
        inviteBar.show();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        ((ListView) findViewById(R.id.participants_list)).setAdapter(adapter);
        // Without can_invite, the invite section is hidden and no invite listener is ever set.
        if (!getIntent().getBooleanExtra("can_invite", false)) {
            findViewById(R.id.invite_bar).setVisibility(View.GONE);
            return;
        }
        final RecipientSuggestions invitees = new RecipientSuggestions(this, forumStatus,
                (RecipientsCompletionView) findViewById(R.id.invite_recipients));
        findViewById(R.id.invite_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite(invitees.names());
            }
        });
    }

    /** Asks the forum to add these users; those it takes join the list. */
    private void invite(final List<String> invited) {
        // An empty selection is refused with a toast, and no request is made.
        if (invited.isEmpty()) {
            StringUtil.showToast(this, getString(R.string.createpmactivity_recipient_not_be_empty));
            return;
        }
        ArrayList<Object> params = new ArrayList<Object>();
        ArrayList<Object> bytes = new ArrayList<Object>();
        // Names go out as UTF-8 bytes, followed by the conversation id.
        for (String name : invited) {
            bytes.add(name.getBytes(Charset.forName("UTF-8")));
        }
        params.add(bytes);
        params.add(conversation.getConv_id());
        new ForumEngine(new BaseEngineCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(EngineResponse response) {
                ResponseMap answer = new ResponseMap((HashMap<String, Object>) response.getResponse());
                if (response.isSuccess() && answer.getBoolean("result", true)) {
                    // The names are appended as they were typed; the list is not reloaded from the
                    // forum.
                    names.addAll(invited);
                    adapter.notifyDataSetChanged();
                    ((RecipientsCompletionView) findViewById(R.id.invite_recipients)).clear();
                    // Set only after a successful invite, so the launching screen can tell the
                    // participants changed.
                    setResult(RESULT_OK);
                } else {
                    StringUtil.showToast(ParticipatesActivity.this, response.isSuccess()
                            ? answer.getString("result_text", "") : response.getErrorMessage());
                }
            }
        }, forumStatus, this).execute("invite_participant", params);
    }
}
