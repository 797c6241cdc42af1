/*
 * Shows one private message and the actions on it. onCreate takes the forum and message from the
 * intent and asks the forum for the full message. fillMessageFields copies the answer into pm
 * before show renders it, with the BBCode body turned into HTML. Reply and forward open
 * CreatePmActivity through PmActionHelper. Delete and mark-unread share closeAfter, which
 * broadcasts refresh_outbox so PmBoxFragment reloads its box, then closes. Report asks for a
 * reason first.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.forumpm.PmActionHelper;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.HtmlImageGetter;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/** One private message, read: reply to it, forward, delete, mark it unread or report it. */
public class PmMessageActivity extends BaseActivity {

    private ForumStatus forumStatus;
    private PrivateMessage pm;
    private PmActionHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_message);
        setToolbar(findViewById(R.id.toolbar));
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        pm = (PrivateMessage) getIntent().getSerializableExtra("pm");
        helper = new PmActionHelper(this, forumStatus);
        // The title uses the subject from the list row, which is known before the full message
        // arrives.
        getSupportActionBar().setTitle(pm.getMsgSubject());
        helper.getMessage(pm.getMsgId(), pm.getBoxId(), new ActionCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(EngineResponse response) {
                // On failure show is never called, so the screen keeps only its title.
                if (!response.isSuccess()) {
                    StringUtil.showToast(PmMessageActivity.this, response.getErrorMessage());
                    return;
                }
                HashMap<String, Object> result = (HashMap<String, Object>) response.getResponse();
                // This must run before show, since show reads the recipients, time and body from
                // pm.
                PmActionHelper.fillMessageFields(result, pm);
                // The sender from the response is preferred; the list's value is used only when
                // the key is absent.
                show(new ResponseMap(result).getString("msg_from", pm.getMsgFrom()));
            }
        });
    }

    private void show(String from) {
        ((TextView) findViewById(R.id.pm_message_subject)).setText(pm.getMsgSubject());
        ((TextView) findViewById(R.id.pm_message_from)).setText(getString(R.string.pm_from, from));
        ((TextView) findViewById(R.id.pm_message_to)).setText(getString(R.string.pm_to, pm.getMsgToNames().replace(";", ", ")));
        ((TextView) findViewById(R.id.pm_message_time)).setText(StringUtil.formatTime(this, pm.getTimestamp()));
        TextView body = (TextView) findViewById(R.id.pm_message_body);
        HtmlImageGetter images = new HtmlImageGetter(this);
        images.textView = body;
        // The body's BBCode is turned into HTML first, and Html.fromHtml then builds styled text,
        // using the image getter for inline images.
        body.setText(Html.fromHtml(BBcodeUtil.process(pm.getTextBody(), forumStatus, false, true, false, 0), images, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.pm_reply).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.pm_forward);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.delete);
        // Mark-unread and report appear only when the forum supports them; their ids 4 and 5 are
        // handled in onOptionsItemSelected.
        if (forumStatus.isMarkPmUnread()) {
            menu.add(Menu.NONE, 4, Menu.NONE, R.string.pm_mark_unread);
        }
        if (forumStatus.isReportPm()) {
            menu.add(Menu.NONE, 5, Menu.NONE, R.string.ThreadActivity_dlgitem_report);
        }
        return true;
    }

    /** The box shows the change, and this screen closes. */
    private final ActionCallback closeAfter = new ActionCallback() {
        @Override
        public void onResponse(EngineResponse response) {
            if (response.isSuccess()) {
                sendBroadcast(new Intent("refresh_outbox"));
                finish();
            } else {
                StringUtil.showToast(PmMessageActivity.this, response.getErrorMessage());
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // A reply is addressed to the sender. A forward starts with no recipient; both
                // carry pm so the quote and subject can be filled.
                helper.openCreatePm(1, pm.getMsgFrom(), pm);
                return true;
            case 2:
                helper.openCreatePm(2, "", pm);
                return true;
            case 3:
                helper.deleteMessage(pm.getMsgId(), pm.getBoxId(), closeAfter);
                return true;
            case 4:
                helper.markPmUnread(pm.getMsgId(), closeAfter);
                return true;
            case 5:
                report();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Asks why, then reports the message to the forum's moderators. */
    private void report() {
        // The reason is sent as typed, even when empty.
        final EditText reason = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.ThreadActivity_dlgitem_report)
                .setView(reason)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<String> params = new ArrayList<String>();
                        // The message id comes first, then the reason.
                        params.add(pm.getMsgId());
                        params.add(reason.getText().toString());
                        helper.reportPm(params, new ActionCallback() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onResponse(EngineResponse response) {
                                // Either way the screen stays open and a toast shows the forum's
                                // result_text or the error.
                                StringUtil.showToast(PmMessageActivity.this, response.isSuccess()
                                        ? new ResponseMap((HashMap<String, Object>) response.getResponse()).getString("result_text", "")
                                        : response.getErrorMessage());
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
