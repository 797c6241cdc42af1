/*
 * TopicLoader calls one of the two, with the forum's error text on failure.
 */
package com.syledor.tapatalkpro.action.topic;

import com.syledor.tapatalkpro.bean.Topic;

/** Receives a topic read from its forum. */
public interface TopicLoadCallback {

    void onTopicLoaded(Topic topic);

    void onTopicLoadFailed(String errorMessage);
}
