/*
 * Final step before a reply: once a forum's status loads, it asks TopicActionHandler to load the
 * topic and open the create-topic screen. A load failure is ignored.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class SubscribeCallback implements ForumLoadCallback {

    private final TopicActionHandler topicActionHandler;

    SubscribeCallback(TopicActionHandler topicActionHandler) {
        this.topicActionHandler = topicActionHandler;
    }

    @Override
    public final void onForumStatusLoaded(ForumStatus fs) {
        topicActionHandler.openCreateTopic(fs);
    }
    @Override
    public final void onForumLoadFailed(String s) {
    }
}
