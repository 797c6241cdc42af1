/*
 * Plain data holder for one row of a blog list. Every value, including the time stamp and the
 * category count, is kept as the string it was set with, and nothing here parses or checks it. One
 * type carries both a post's fields (title, preview, author, link) and a category's fields (id,
 * name, count, parent), and the isCatagory flag tells a reader which set to use. Because it is
 * Serializable, a whole item can be put into an Intent extra or a Bundle.
 */
package com.syledor.tapatalkpro.bean;

/** A row of a forum blog's list: a blog post, or one of the blog's categories. */
public class BlogListItem implements java.io.Serializable {

    /**
     * Fixed at 1, so a serialized item still reads back after compatible field changes; changing
     * it makes items serialized before the change unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String blogId;
    private String blogTitle;
    private String preview;
    private String previewImage;
    private String sharedLink;
    /**
     * Stored exactly as given, so callers that need a number or a date must parse it themselves.
     */
    private String timeStamp;
    private String userId;
    private String userName;
    private String avatar;
    private String cmsUrl;
    private String categoryId;
    private String categoryName;
    /**
     * Held as text rather than a number, so a count such as "12" must be parsed before any
     * arithmetic.
     */
    private String categoryCount;
    private String categoryParent;
    /**
     * Defaults to false, so an item counts as a blog post until setIsCatagory(true) is called.
     */
    private boolean isCatagory;
    private String tapatalkForumId;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getCategoryParent() {
        return categoryParent;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public boolean isCatagory() {
        return isCatagory;
    }

    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }


    /** The directory id of the blog's forum, for a blog post found by a search. */
    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }
}
