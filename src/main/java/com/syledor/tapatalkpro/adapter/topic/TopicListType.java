/*
 * Maps each topic tab to the forum method that lists it. TIMELINE and TRENDING share
 * get_latest_topic, so only the constant itself tells them apart.
 */
package com.syledor.tapatalkpro.adapter.topic;

/** Which of a forum's topic lists a tab shows, and the forum method that lists it. */
public enum TopicListType {
    TIMELINE("get_latest_topic"),
    TRENDING("get_latest_topic"),
    UNREAD("get_unread_topic"),
    SUBSCRIBED("get_subscribed_topic"),
    PARTICIPATED("get_participated_topic"),
    SUBFORUM("get_topic");

    private final String method;

    TopicListType(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
