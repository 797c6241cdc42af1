/*
 * Sends private-message requests to the forum through ForumEngine and starts the compose screen,
 * all for one Activity and ForumStatus. Each request method packs its arguments into a parameter
 * list and builds a new engine. The engine's callback runs ResponseChecker.checkResponse and
 * passes accepted responses to the caller's ActionCallback when one is given. Each engine is kept
 * in a field so its callback can hand that same engine to checkResponse. fillMessageFields is a
 * static helper that copies byte-array fields of a server result map into a PrivateMessage as
 * UTF-8 text.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ResponseChecker;
import com.syledor.tapatalkpro.activity.forum.ForumActivity;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.CreatePmActivity;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.FileLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public final class PmActionHelper {
    /**
     * Each engine field holds the latest engine started by its method, and the callback reads it
     * when the response arrives so it can pass it to checkResponse.
     */
    ForumEngine deleteEngine;
    ForumEngine quoteEngine;
    ForumEngine getMessageEngine;
    Activity activity;
    ForumStatus forumStatus;
    ForumEngine markUnreadEngine;
    ForumEngine createEngine;
    private ForumEngine reportEngine;

    public PmActionHelper(Activity activity, ForumStatus forumStatus) {
        super();
        this.activity = activity;
        this.forumStatus = forumStatus;

    }

    /**
     * Deletes one message. The box id is sent as a second parameter only when the forum's API
     * level is 3 or higher and boxId is non-empty. For example, level 2 with box "5" sends just
     * [msgId].
     */
    public final void deleteMessage(String msgId, String boxId,
                                    final ActionCallback callback) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(msgId);
        if (forumStatus.getApiLevel() >= 3) {
            if (!StringUtil.isEmpty(boxId))
                arrayList.add(boxId);
        }
        deleteEngine = new ForumEngine(
                new BaseEngineCallback() {
                    public void onResponse(EngineResponse engineResponse) {
                        if (ResponseChecker.checkResponse(engineResponse,
                                activity, forumStatus, deleteEngine,
                                isCancelled(), this) && callback != null) {
                            callback.onResponse(engineResponse);
                        }
                    }
                }, forumStatus, activity);
        deleteEngine.execute("delete_message", arrayList);
    }

    /**
     * Marks one message unread. The callback gets the response only when checkResponse accepts it.
     */
    public final void markPmUnread(String msgId, final ActionCallback callback) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(msgId);
        markUnreadEngine = new ForumEngine(
                new BaseEngineCallback() {
                    public void onResponse(EngineResponse engineResponse) {
                        if (ResponseChecker.checkResponse(engineResponse,
                                activity, forumStatus, markUnreadEngine,
                                isCancelled(), this) && callback != null) {
                            callback.onResponse(engineResponse);
                        }
                    }
                }, forumStatus, activity);
        markUnreadEngine.execute("mark_pm_unread", arrayList);
    }

    /**
     * Asks the server for the quoted form of a message, and the response reaches the callback only
     * after checkResponse accepts it.
     */
    public final void getQuotePm(String msgId, final ActionCallback callback) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(msgId);
        quoteEngine = new ForumEngine(
                new BaseEngineCallback() {
                    public void onResponse(EngineResponse engineResponse) {
                        if (ResponseChecker.checkResponse(engineResponse,
                                activity, forumStatus, quoteEngine,
                                isCancelled(), this) && callback != null) {
                            callback.onResponse(engineResponse);
                        }
                    }
                }, forumStatus, activity);
        quoteEngine.execute("get_quote_pm", arrayList);
    }

    /**
     * Fetches one message, adding the box id under the same rule as deleteMessage: API level 3 or
     * higher and a non-empty boxId.
     */
    public final void getMessage(String msgId, String boxId,
                                 final ActionCallback callback) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(msgId);
        if (forumStatus.getApiLevel() >= 3) {
            if (!StringUtil.isEmpty(boxId))
                arrayList.add(boxId);
        }
        getMessageEngine = new ForumEngine(new BaseEngineCallback() {
            public void onResponse(EngineResponse engineResponse) {
                if (ResponseChecker.checkResponse(engineResponse, activity,
                        forumStatus, getMessageEngine, isCancelled(), this)
                        && callback != null) {
                    callback.onResponse(engineResponse);
                }
            }
        },
                forumStatus, activity);
        getMessageEngine.execute("get_message", arrayList);
    }

    /**
     * Starts CreatePmActivity for a result with request code 11, so the outcome comes back to this
     * activity's onActivityResult. pm may be null; then the "pm" extra is null and no "content" is
     * set.
     */
    public final void openCreatePm(int mode, String recipient,
                                   PrivateMessage pm) {
        Intent i = new Intent(activity, CreatePmActivity.class);
        i.putExtra("action", mode);
        i.putExtra("pm", pm);
        i.putExtra("forumStatus", forumStatus);
        i.putExtra("pmto", recipient);
        String content = pm == null ? null : pm.getTextBody();
        // content is added only when the message has a non-empty text body, so an empty body
        // leaves the extra absent rather than empty.
        if (!StringUtil.isEmpty(content))

            i.putExtra("content", content);

        activity.startActivityForResult(i, 11);
    }

    /**
     * Copies subject, time and body from a server result into msg, and a null result leaves msg
     * untouched. The subject is always read, while time_string and text_body are set only when
     * their keys are present.
     */
    @SuppressWarnings("rawtypes")
    public static void fillMessageFields(HashMap result, PrivateMessage msg) {
        if (null == result)
            return;
        try {
            msg.setMsgSubject(new String((byte[]) result.get("msg_subject"),
                    "UTF-8"));

            if (result.containsKey("time_string")) {
                msg.setTimeString(new String((byte[]) result
                        .get("time_string"), "UTF-8"));
            }

            String textBody = "";
            if (result.containsKey("text_body")) {

                try {
                    byte[] bytes = (byte[]) result.get("text_body");
                    // The body bytes go through StringUtil.decode before UTF-8 decoding. If either
                    // step throws, textBody stays "" and the message gets an empty body.
                    bytes = StringUtil.decode(bytes);
                    textBody = new String(bytes, "UTF-8");

                } catch (Exception e) {
                    FileLogger.error("PMActionHelper", e);
                }
                msg.setTextBody(textBody);
            }

            // short_content is a fallback: it fills the body only when text_body was missing or
            // produced an empty body, for example after a failed decode.
            if ((StringUtil.isEmpty(msg.getTextBody()) && (result
                    .containsKey("short_content")))) {

                try {
                    byte[] bytes = (byte[]) result.get("short_content");
                    bytes = StringUtil.decode(bytes);
                    textBody = new String(bytes, "UTF-8");

                } catch (Exception e) {
                    FileLogger.error("PMActionHelper", e);
                }
                msg.setTextBody(textBody);
            }

        } catch (UnsupportedEncodingException e1) {
            FileLogger.error("TAG", e1);
        }

    }

    /**
     * Checks content, then subject, then recipient, and shows a toast for only the first empty
     * one. Nothing is sent unless all three are non-empty.
     */
    public final void createMessage(String msgContent, String msgSubject,
                                    String recipient, int mode, PrivateMessage msg,
                                    final ActionCallback callback) {
        boolean goodSubmit = true;
        if (StringUtil.isEmpty(msgContent)) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.createpmactivity_message_content_not_be_empty),
                    Toast.LENGTH_LONG).show();
            goodSubmit = false;
        } else if (StringUtil.isEmpty(msgSubject)) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.createpmactivity_message_subject_not_be_empty),
                    Toast.LENGTH_LONG).show();
            goodSubmit = false;
        } else if (StringUtil.isEmpty(recipient)) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.createpmactivity_recipient_not_be_empty),
                    Toast.LENGTH_LONG).show();
            goodSubmit = false;
        }

        if (goodSubmit) {
            ArrayList<Object> list = new ArrayList<Object>();

            // Recipients are separated by semicolons, so "a;b" becomes two byte arrays, sent
            // together as the first parameter.
            String[] array = recipient.split(";");

            Object[] objectArray = new Object[array.length];

            for (int i = 0; i < array.length; i++) {
                objectArray[i] = array[i].getBytes();
            }

            list.add(objectArray);

            // Content and subject fall back to the platform charset only if UTF-8 is rejected.
            byte[] content = null;
            try {
                content = msgContent.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                content = msgContent.getBytes();
            }

            byte[] subject = null;
            try {
                subject = msgSubject.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                subject = msgSubject.getBytes();
            }

            // The parameter order is recipients, subject, content, and mode and the original
            // message id follow only when msg is given.
            list.add(subject);
            list.add(content);

            if (msg != null) {
                list.add(mode);
                list.add(msg.getMsgId());
            }

            // Each call builds its own engine, so its result goes to this call's callback.
            createEngine = new ForumEngine(
                        new BaseEngineCallback() {

                            @Override
                            public void onResponse(
                                    EngineResponse engineResponse) {
                                super.onResponse(engineResponse);
                                if (ResponseChecker.checkResponse(engineResponse,
                                        activity, forumStatus, createEngine,
                                        isCancelled(), this)) {
                                    // The outbox refresh broadcast goes out only for an accepted
                                    // and successful response, before the result is passed on.
                                    if (engineResponse.isSuccess()) {
                                        Intent it = new Intent(
                                                "refresh_outbox");
                                        activity.sendBroadcast(it);
                                    }
                                    // Without a callback, activity must be a ForumActivity: the
                                    // result goes to its handleActionResult with code 24. In that
                                    // case dialog 0 was also shown right after the request
                                    // started.
                                    if (callback != null) {
                                        callback.onResponse(engineResponse);

                                    } else {
                                        ((ForumActivity) activity)
                                                .handleActionResult(
                                                        24,
                                                        engineResponse
                                                                .getResponse());
                                    }
                                }
                            }
                        }, forumStatus, activity);
            createEngine.execute("create_message", list);

            // showDialog message
            if (callback == null)
                activity.showDialog(0);

        }

    }

    /**
     * Sends a report with the caller's parameters. The callback gets the response only when
     * checkResponse accepts it.
     */
    public final void reportPm(ArrayList<String> params,
                               final ActionCallback callback) {
        reportEngine = new ForumEngine(new BaseEngineCallback() {
            @Override
            public void onResponse(EngineResponse engineResponse) {
                if (ResponseChecker.checkResponse(engineResponse, activity,
                        forumStatus, reportEngine, isCancelled(), this
                ) && callback != null) {
                    callback.onResponse(engineResponse);
                }
            }
        }, forumStatus, activity);
        reportEngine.execute("report_pm", params);
    }
}
