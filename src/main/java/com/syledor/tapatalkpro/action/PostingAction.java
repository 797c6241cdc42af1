/*
 * Each public method names one forum engine call and its ordered parameters, and send runs it
 * through ForumEngine with one shared answer handler. Ids go as strings, while subjects, bodies
 * and edit reasons go as UTF-8 bytes, with null sent as empty. Every call ends in a single
 * onPosted carrying a success flag, the forum's message and the answer.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tools.net.ResponseMap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** What is written on a forum: new topics, replies, quotes and edits, text sent as UTF-8 bytes. */
public class PostingAction {

    /** The forum's answer: whether it took the call, and what it said or gave back. */
    public interface PostingCallback {
        /**
         * On failure, message is the engine's error text, which may be null.
         */
        void onPosted(boolean success, String message, ResponseMap answer);
    }

    private final Context context;
    private final ForumStatus forumStatus;

    public PostingAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    private static byte[] bytes(String text) {
        // Null text is sent as an empty byte array.
        return (text == null ? "" : text).getBytes(Charset.forName("UTF-8"));
    }

    public void newTopic(String boardId, String subject, String body, PostingCallback callback) {
        send("new_topic", callback, boardId, bytes(subject), bytes(body));
    }

    public void reply(String boardId, String topicId, String subject, String body, PostingCallback callback) {
        // The same parameters as newTopic, with the topic id after the board id.
        send("reply_post", callback, boardId, topicId, bytes(subject), bytes(body));
    }

    /** A post as a quote for a reply's body. */
    public void getQuote(String postId, PostingCallback callback) {
        send("get_quote_post", callback, postId);
    }

    /** A post's subject and text, to edit them. */
    public void getRawPost(String postId, PostingCallback callback) {
        send("get_raw_post", callback, postId);
    }

    public void saveRawPost(String postId, String subject, String body, String reason, PostingCallback callback) {
        // The edit reason goes last, converted to bytes like the text.
        send("save_raw_post", callback, postId, bytes(subject), bytes(body), bytes(reason));
    }

    /**
     * The varargs keep their order in the engine's parameter list.
     */
    private void send(String method, final PostingCallback callback, Object... params) {
        new ForumEngine(new BaseEngineCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(EngineResponse response) {
                // A failed call or an answer that is not a map reports failure with the engine's
                // message.
                if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                    callback.onPosted(false, response.getErrorMessage(), new ResponseMap(null));
                    return;
                }
                ResponseMap answer = new ResponseMap((HashMap<String, Object>) response.getResponse());
                // A missing result counts as success: {"result_text":"Saved"} gives onPosted(true,
                // "Saved", answer), while {"result":false} gives false and an empty message.
                callback.onPosted(answer.getBoolean("result", true), answer.getString("result_text", ""), answer);
            }
        }, forumStatus, context).execute(method, new ArrayList<Object>(Arrays.asList(params)));
    }
}
