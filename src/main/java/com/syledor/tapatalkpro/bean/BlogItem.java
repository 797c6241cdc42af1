/*
 * Holds one blog post or comment as the forum sends it, every field a string, plus the rendered
 * state that the screen attaches to it. The content is kept both raw and as plain text;
 * PostViewBuilder.build draws contentText. The layout is transient, while the sub-item and image
 * lists are final, so callers fill those lists rather than replace them.
 */
package com.syledor.tapatalkpro.bean;

import android.widget.LinearLayout;

import java.util.ArrayList;

/** A blog post, or a comment under one, of a forum's blog. */
public class BlogItem implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String commentId;
    private String content;
    private String contentText;
    private String timestamp;
    private String avatar;
    private String userId;
    private String authorName;
    private String title;
    private String blogId;
    /**
     * Kept as text, as received; it must be parsed before any arithmetic.
     */
    private String commentCount;
    private String permalink;
    private String link;
    private String next;
    private String nextTitle;
    private String prev;
    private String prevTitle;
    /**
     * The category fields, including count and parent, are all strings.
     */
    private String catId;
    private String catName;
    private String catCount;
    private String catParent;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getNextTitle() {
        return nextTitle;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public String getPrevTitle() {
        return prevTitle;
    }

    public void setPrevTitle(String prevTitle) {
        this.prevTitle = prevTitle;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatCount() {
        return catCount;
    }

    public void setCatCount(String catCount) {
        this.catCount = catCount;
    }

    public String getCatParent() {
        return catParent;
    }

    public void setCatParent(String catParent) {
        this.catParent = catParent;
    }

    /**
     * Transient: a deserialized item has null here, so its content views must be built again.
     */
    private transient LinearLayout contentLayout;
    /**
     * Created with the item and final, so it is never null; callers add parts to it.
     */
    private final ArrayList<Object> subItems = new ArrayList<Object>();
    /**
     * Never null; images are added as their views are made.
     */
    private final ArrayList<ImageBean> imageBeansFinished = new ArrayList<ImageBean>();

    /**
     * getAuthor, getAvatarUrl and getUrl return the same fields as getAuthorName, getAvatar and
     * getLink.
     */
    public String getAuthor() {
        return authorName;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public String getUrl() {
        return link;
    }

    /** The views of the rendered content, built once and kept. */
    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    /** The parts of the content that the post view builder lays out beside the text. */
    public ArrayList<Object> getSubItems() {
        return subItems;
    }

    /** The images of the content, once their views exist. */
    public ArrayList<ImageBean> getImageBeansFinished() {
        return imageBeansFinished;
    }
}
