/*
 * Every setting starts at -1, so a fresh object sent as a change leaves all settings alone and
 * only the setters that are called change anything. Nothing here checks that a value is -1, 0 or
 * 1.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A forum's push settings for the user, as the web API keeps them: 1 on, 0 off, -1 where a
 * change leaves the setting as it is.
 */
public class NotifySettings {

    private int forumPush = -1;
    private int blogPush = -1;
    private int pmPush = -1;
    private int subscribedPush = -1;
    private int likePush = -1;
    private int quotePush = -1;
    private int mentionPush = -1;
    private int newTopicPush = -1;

    /**
     * Still -1 if never set, which is not the same as off (0).
     */
    public int getForumPush() {
        return forumPush;
    }

    /**
     * Accepts any int; values other than the three above are stored as given.
     */
    public void setForumPush(int forumPush) {
        this.forumPush = forumPush;
    }

    public int getBlogPush() {
        return blogPush;
    }

    public void setBlogPush(int blogPush) {
        this.blogPush = blogPush;
    }

    public int getPmPush() {
        return pmPush;
    }

    public void setPmPush(int pmPush) {
        this.pmPush = pmPush;
    }

    public int getSubscribedPush() {
        return subscribedPush;
    }

    public void setSubscribedPush(int subscribedPush) {
        this.subscribedPush = subscribedPush;
    }

    public int getLikePush() {
        return likePush;
    }

    public void setLikePush(int likePush) {
        this.likePush = likePush;
    }

    public int getQuotePush() {
        return quotePush;
    }

    public void setQuotePush(int quotePush) {
        this.quotePush = quotePush;
    }

    public int getMentionPush() {
        return mentionPush;
    }

    public void setMentionPush(int mentionPush) {
        this.mentionPush = mentionPush;
    }

    public int getNewTopicPush() {
        return newTopicPush;
    }

    public void setNewTopicPush(int newTopicPush) {
        this.newTopicPush = newTopicPush;
    }
}
