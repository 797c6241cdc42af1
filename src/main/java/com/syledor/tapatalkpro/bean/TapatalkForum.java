/*
 * Holds one forum's directory details together with the user's account on it and their feed and
 * push choices. It opens the forum screen by passing itself whole as a Serializable Intent extra.
 * Identity is the directory id alone: equals and hashCode ignore every other field, so collections
 * treat two copies with the same id as one forum. The saved icon is read from a path keyed by both
 * address and user name. The name helpers fall back between user name and display name, so a label
 * is found when only one of them is kept.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A forum as the app keeps it: its directory id, name, address and icon, how the user follows it,
 * and the account the user keeps for it.
 */
public class TapatalkForum implements Serializable {

    /**
     * Fixed, so a copy written into an Intent or saved state still reads back after compatible
     * changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /** Site type of a blog; other types are forums. */
    public static final int SITE_TYPE_BLOG = 3;

    private Integer id;
    private String name;
    private String url;
    private String iconUrl;
    private String description;
    private int siteType;
    private String cmsUrl;
    private String headerImgUrl;
    private String productUrl;
    private int tapatalkUserCount;
    private int totalThreads;
    private boolean selected;
    private boolean guest;
    /**
     * A new forum starts in the feed and with push on. The remaining flags start false.
     */
    private boolean feed = true;
    private boolean globalPush = true;
    private boolean unpublished;
    private boolean hide;
    private String userName;
    private String displayName;
    private String password;
    private String userId;
    private String userIconUrl;
    private String channel;
    /**
     * Starts at NONE rather than null, so getForumFollowStatus always has a status to wrap.
     */
    private SsoStatus.ErrorStatus ssoStatus = SsoStatus.ErrorStatus.NONE;
    /**
     * Its getter returns this list as is, so callers that change the list change this forum's
     * subforums.
     */
    private ArrayList<Forum> subscribeSubForums = new ArrayList<Forum>();

    /** Opens this forum's screen. */
    public void openTapatalkForum(Activity activity) {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        // The started screen receives a deserialized copy of this object, so changes it makes do
        // not reach this instance. The name and url also travel as separate extras.
        intent.putExtra("forum", this);
        intent.putExtra("forumName", name);
        intent.putExtra("shortcutURL", url);
        activity.startActivity(intent);
    }

    /** The forum's icon as last saved on the device, or null. */
    public Bitmap getIconFromFile(Context context) {
        // The path depends on both url and userName, so two accounts on the same forum keep
        // separate icons.
        String path = ForumCache.getForumLogoPath(context, url, userName);
        // Checks that the file exists first. A file that exists but cannot be decoded still gives
        // null from BitmapFactory.
        return new java.io.File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The forum's host name, as a user knows the site. */
    public String getHostUrl() {
        // A null url gives an empty string. A url without a scheme parses as relative and gives a
        // null host.
        return url == null ? "" : android.net.Uri.parse(url).getHost();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A directory forum's topic count. */
    public int getTotalThreads() {
        return totalThreads;
    }

    public void setTotalThreads(int totalThreads) {
        this.totalThreads = totalThreads;
    }

    /** Chosen in a list of recommended forums. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public String getCms_url() {
        // Never null: a missing cms address reads as an empty string.
        return cmsUrl == null ? "" : cmsUrl;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public int getTapatalkUserCount() {
        return tapatalkUserCount;
    }

    public void setTapatalkUserCount(int tapatalkUserCount) {
        this.tapatalkUserCount = tapatalkUserCount;
    }

    /** A forum the user only visits, without an account of its own. */
    public boolean isGuest() {
        return guest;
    }

    /** Whether the forum's topics come into the user's feed. */
    public boolean isFeed() {
        return feed;
    }

    /** Whether the forum sends the user push notifications. */
    public boolean isGlobalPush() {
        return globalPush;
    }

    /**
     * Reads the same field as isGlobalPush.
     */
    public boolean isPush() {
        return globalPush;
    }

    public boolean isUnpublished() {
        return unpublished;
    }

    /** Whether the forum is hidden from the user's public profile. */
    public boolean isHide() {
        return hide;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The user name where one is kept, else the display name. */
    /** The kept user name in lower case, or "" with none; cache keys use it. */
    public String getLowerUserName() {
        // For example "Ann" becomes "ann", so keys built from it do not depend on how the name was
        // typed.
        return getUserName() == null ? "" : getUserName().toLowerCase();
    }

    /**
     * An empty user name counts as absent. In that case the result is the display name, which may
     * itself be null or empty.
     */
    public String getUserNameOrDisplayName() {
        return userName != null && userName.length() > 0 ? userName : displayName;
    }

    /** The display name where one is kept, else the user name. */
    public String getDisplayNameOrUsername() {
        // Mirrors getUserNameOrDisplayName with the order swapped. It likewise returns null when
        // the display name is empty and the user name is null.
        return displayName != null && displayName.length() > 0 ? displayName : userName;
    }

    public String getPassword() {
        return password;
    }

    /** Keeps the password as the user typed it; the sign-in sends it as it is. */
    public void setUnEncodePassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public SsoStatus.ErrorStatus getSsoStatus() {
        return ssoStatus;
    }

    /** How following this forum relates to the app's own account. */
    public void setSsoStatus(SsoStatus.ErrorStatus ssoStatus) {
        this.ssoStatus = ssoStatus;
    }

    public SsoStatus getForumFollowStatus() {
        // Wraps the current status in a new SsoStatus on every call, so a result held earlier does
        // not follow later setSsoStatus calls.
        return new SsoStatus(ssoStatus);
    }

    public ArrayList<Forum> getSubscribeSubForums() {
        return subscribeSubForums;
    }

    @Override
    public boolean equals(Object other) {
        // Two forums are equal only when both ids are set and match. A forum with a null id is not
        // equal even to itself.
        return other instanceof TapatalkForum && id != null && id.equals(((TapatalkForum) other).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, and equal ids give equal hashes.
        return id == null ? 0 : id.hashCode();
    }
}
