/*
 * Gets the id alone, as a String, leaving the opening to the receiver.
 */
package com.syledor.tapatalkpro.action;

/** Receives the id of a topic to open. */
public interface TopicIdCallback {

    void onTopicId(String topicId);
}
