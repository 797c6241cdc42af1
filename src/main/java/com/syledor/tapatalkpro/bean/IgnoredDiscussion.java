/*
 * Holds just a topic id and its title, both plain strings that are set through setters and never
 * checked.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A discussion the user keeps out of the feed. */
public class IgnoredDiscussion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String topicId;
    private String title;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
