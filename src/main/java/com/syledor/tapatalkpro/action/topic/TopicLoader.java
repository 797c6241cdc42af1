/*
 * loadTopic sends get_thread with the topic id and a post range through ForumEngine. On success it
 * builds a Topic from the answer map, keeping no posts, and hands it to the callback; on failure
 * it passes the error text.
 */
package com.syledor.tapatalkpro.action.topic;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/** Reads a topic from its forum (get_thread): its title, reply count and rights. */
public class TopicLoader {

    private final ForumStatus forumStatus;
    private final Context context;

    public TopicLoader(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.context = context;
    }

    public void loadTopic(final String topicId, int postCount, final TopicLoadCallback callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topicId);
        // The range starts at 0 and ends at postCount - 1; postCount 20 sends 0 and 19.
        params.add(0);
        params.add(postCount - 1);
        new ForumEngine(new BaseEngineCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(EngineResponse response) {
                if (!response.isSuccess()) {
                    callback.onTopicLoadFailed(response.getErrorMessage());
                    return;
                }
                // A successful answer has to be a HashMap, as the cast is unchecked.
                ResponseMap map = new ResponseMap((HashMap<String, Object>) response.getResponse());
                Topic topic = new Topic();
                topic.setId(topicId);
                topic.setTitle(map.getString("topic_title", ""));
                // Replies leave out the first post: total_post_num 12 gives 11.
                topic.setReplyCount(map.getInteger("total_post_num") - 1);
                // can_reply is taken as true when missing; can_upload gets no default here.
                topic.setCanReply(map.getBoolean("can_reply", true));
                topic.setCanUpload(map.getBoolean("can_upload"));
                callback.onTopicLoaded(topic);
            }
        }, forumStatus, context).execute("get_thread", params);
    }
}
