/*
 * Plain holder filled through setters. feedType is free text, and actionType carries one of the
 * codes above without any check that it is one of them.
 */
package com.syledor.tapatalkpro.bean;

/** A feed action on a topic: which topic of which forum, and what was done (1 like, 0 unlike, 2 dislike). */
public class ForumInfoBean {

    private String title;
    private String content;
    private String forumId;
    private String userId;
    private String topicId;
    private String postId;
    private String feedType;
    /**
     * Defaults to 0, which reads as an unlike, so a like or a dislike must be set explicitly.
     */
    private int actionType;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
