/*
 * Sends topic actions to the forum through ForumEngine, and records in SharedPreferences how many
 * replies of each topic were seen. Each remote call passes the topic id as its only parameter.
 * Subscribe and unsubscribe change the Topic object before sending.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;

import java.util.ArrayList;

/** Marks topics read and subscribes to them, on the forum. */
public class TopicSubscribeHelper {

    private final ForumStatus forumStatus;
    private final Context context;

    public TopicSubscribeHelper(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.context = context;
    }

    /**
     * Runs one forum method with the topic id as its sole parameter; the callback does nothing
     * with the answer, so callers learn no result or error.
     */
    private void send(String method, String topicId) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topicId);
        new ForumEngine(new BaseEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
            }
        }, forumStatus, context).execute(method, params);
    }

    public void markTopicRead(String topicId) {
        send("mark_topic_read", topicId);
    }

    /** For a forum that cannot mark topics read, the app remembers how many replies were seen. */
    public void saveReadReplyCount(String topicId, int replyCount) {
        // The key joins the forum id and the topic id with a bar, so forum 12 and topic 345 give
        // "12|345", and equal topic ids on two forums do not collide.
        context.getSharedPreferences("topic_read_replies", Context.MODE_PRIVATE).edit()
                .putInt(forumStatus.getForumId() + "|" + topicId, replyCount).apply();
    }

    /** Whether the user saw the topic with at least this many replies. */
    public boolean isReadReplyCountSeen(String topicId, int replyCount) {
        // A topic never saved reads as -1, so it counts as unseen for any count of 0 or more. With
        // 10 saved, asking with 12 gives false and asking with 9 gives true.
        return context.getSharedPreferences("topic_read_replies", Context.MODE_PRIVATE)
                .getInt(forumStatus.getForumId() + "|" + topicId, -1) >= replyCount;
    }

    public void subscribeTopic(Topic topic) {
        // The flag changes before the request, so the topic shows its new state at once, whatever
        // the forum answers.
        topic.setSubscribe(true);
        send("subscribe_topic", topic.getId());
    }

    public void unsubscribeTopic(Topic topic) {
        topic.setSubscribe(false);
        send("unsubscribe_topic", topic.getId());
    }
}
