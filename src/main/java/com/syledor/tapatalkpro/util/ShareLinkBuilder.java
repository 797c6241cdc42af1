/*
 * Joins the forum's address, /topic/ and the topic id; for id 42 the result ends in /topic/42.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.ForumStatus;

/** The web address of a forum's topic, to share. */
public final class ShareLinkBuilder {

    private ShareLinkBuilder() {}

    public static String buildTopicLink(ForumStatus forumStatus, String topicId, String title, String subforumId, boolean isAnnouncement) {
        return forumStatus.getUrl() + "/topic/" + topicId;
    }
}
