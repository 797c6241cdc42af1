/*
 * Carries one topic card's data as plain fields filled through setters. It covers the topic
 * itself, its author, its last poster and last reply, its counts, its paging and a set of state
 * flags. No field is derived from another here, and each getter returns exactly what was last
 * stored. Keeping related fields in step is therefore up to the code that fills them. equals is
 * not overridden, so two Topic objects with the same id are still different objects to lists and
 * maps. The rendered text sits in a transient field that serialization drops.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import java.io.Serializable;

/** A topic as a forum lists it: its title, author, last reply, counts and state. */
public class Topic implements Serializable {

    /**
     * Fixed, so copies serialized into Intents or saved state read back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Held as the text the server sent, and never parsed here.
     */
    private String id;
    private String title;
    private String forumId;
    private String subforumName;
    private String prefix;
    /**
     * Author data comes in two sets. One is the forum account's id, name and display name; the
     * other is authorAuid, authorTidName and authorTidAvatar, kept beside them.
     */
    private String authorId;
    private String authorName;
    private String authorDisplayName;
    private int authorAuid;
    private String authorTidName;
    private String authorTidAvatar;
    private String iconUrl;
    private String forumLogoUrl;
    private String topicImgUrl;
    /**
     * The last poster fields and the lastReplyAuthor fields below are separate values. Nothing
     * here keeps one set in line with the other.
     */
    private String lastPosterId;
    private String lastPosterName;
    private String lastPosterDisplayName;
    private String lastReplyAuthorId;
    private String lastReplyAuthorName;
    private String lastReplyAuthorIcon;
    private int lastReplyAuthorAuid;
    private String lastReplyAuthorTTName;
    private String lastReplyAuthorTTIcon;
    private String lastReplyShortContent;
    /**
     * A display string kept as given, while timeStamp holds the numeric time. Neither is computed
     * from the other.
     */
    private String lastReplyTime;
    private long timeStamp;
    private int replyCount;
    private int viewCount;
    private String shortContent;
    private String postId;
    private String feedType;
    /**
     * The directory forum id is held as a string, while TapatalkForum.getId returns an Integer, so
     * matching a topic to its forum needs a conversion.
     */
    private String tapatalkForumId;
    private String tapatalkForumName;
    private String tagDisplay;
    private int thumbCount;
    private int thumbType;
    /**
     * Paging values are stored as given, with no range checks, and all three start at 0.
     */
    private int pageNum;
    private int countPerPage;
    private int total_post_num;
    /**
     * Read through getNewPost rather than through an is-prefixed getter.
     */
    private boolean newPost;
    private boolean subscribe;
    private boolean redirect;
    private boolean closed;
    /**
     * A topic counts as approved by default. Every other flag starts false.
     */
    private boolean approved = true;
    private boolean sticked;
    private boolean ann;
    private boolean deleted;
    private boolean canReply;
    private boolean canUpload;
    private boolean footNeeded;
    private boolean thumbUp;
    private boolean userCanFollow;
    private boolean userFollowed;
    private boolean lastReplyUserFollowed;
    /**
     * Transient because a Spanned need not be serializable. After a Topic is read back from an
     * Intent or saved state, this is null and has to be rebuilt from the text.
     */
    private transient Spanned textSpanned;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getSubforumName() {
        return subforumName;
    }

    public void setSubforumName(String subforumName) {
        this.subforumName = subforumName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public int getAuthorAuid() {
        return authorAuid;
    }

    public String getAuthorTidName() {
        return authorTidName;
    }

    public String getAuthorTidAvatar() {
        return authorTidAvatar;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getForumLogoUrl() {
        return forumLogoUrl;
    }

    public String getTopicImgUrl() {
        return topicImgUrl;
    }

    public String getLastPosterId() {
        return lastPosterId;
    }

    public void setLastPosterId(String lastPosterId) {
        this.lastPosterId = lastPosterId;
    }

    public String getLastPosterName() {
        return lastPosterName;
    }

    public void setLastPosterName(String lastPosterName) {
        this.lastPosterName = lastPosterName;
    }

    public String getLastPosterDisplayName() {
        return lastPosterDisplayName;
    }

    public String getLastReplyAuthorId() {
        return lastReplyAuthorId;
    }

    public String getLastReplyAuthorName() {
        return lastReplyAuthorName;
    }

    public String getLastReplyAuthorIcon() {
        return lastReplyAuthorIcon;
    }

    public int getLastReplyAuthorAuid() {
        return lastReplyAuthorAuid;
    }

    public String getLastReplyAuthorTTName() {
        return lastReplyAuthorTTName;
    }

    public String getLastReplyAuthorTTIcon() {
        return lastReplyAuthorTTIcon;
    }

    public String getLastReplyShortContent() {
        return lastReplyShortContent;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getPostId() {
        return postId;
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

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getTapatalkForumName() {
        return tapatalkForumName;
    }

    public void setTapatalkForumName(String tapatalkForumName) {
        this.tapatalkForumName = tapatalkForumName;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public int getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
    }

    public int getThumbType() {
        return thumbType;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getCountPerPage() {
        return countPerPage;
    }

    public void setCountPerPage(int countPerPage) {
        this.countPerPage = countPerPage;
    }

    public int getTotal_post_num() {
        return total_post_num;
    }

    public void setTotal_post_num(int total_post_num) {
        this.total_post_num = total_post_num;
    }

    public boolean getNewPost() {
        return newPost;
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isSticked() {
        return sticked;
    }

    public void setSticked(boolean sticked) {
        this.sticked = sticked;
    }

    public boolean isAnn() {
        return ann;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public boolean isFootNeeded() {
        return footNeeded;
    }

    public void setFootNeeded(boolean footNeeded) {
        this.footNeeded = footNeeded;
    }

    public boolean isThumbUp() {
        return thumbUp;
    }

    public boolean isUserCanFollow() {
        return userCanFollow;
    }

    public boolean isUserFollowed() {
        return userFollowed;
    }

    public void setUserFollowed(boolean userFollowed) {
        this.userFollowed = userFollowed;
    }

    public boolean isLastReplyUserFollowed() {
        return lastReplyUserFollowed;
    }

    public void setLastReplyUserFollowed(boolean lastReplyUserFollowed) {
        this.lastReplyUserFollowed = lastReplyUserFollowed;
    }

    /**
     * Null until setTextSpanned is called, and null again after deserialization.
     */
    public Spanned getTextSpanned() {
        return textSpanned;
    }

    public void setTextSpanned(Spanned textSpanned) {
        this.textSpanned = textSpanned;
    }
}
