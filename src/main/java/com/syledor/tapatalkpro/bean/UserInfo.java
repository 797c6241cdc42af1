/*
 * Holds one forum user's name, id, avatar address, display name and app account id for a screen,
 * and is Serializable so it can travel with other saved or passed objects. The fields start unset
 * and are filled through the initUserInfo overloads or the setters.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A forum user as a screen shows them: name, id and avatar, and their app account if any. */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String userid;
    private String userAvatarUrl;
    private String displayName;
    /**
     * The app account id. It has no setter, so only the four-argument initUserInfo sets it; it
     * stays 0 otherwise.
     */
    private int auid;

    /**
     * Sets only name, id and avatar. It leaves displayName and auid as they were, so calling it on
     * a reused object keeps the old values of those two.
     */
    public void initUserInfo(String username, String userid, String avatarUrl) {
        this.username = username;
        this.userid = userid;
        this.userAvatarUrl = avatarUrl;
    }

    /**
     * Runs the three-value form first and then sets auid, so both overloads fill the common fields
     * the same way.
     */
    public void initUserInfo(String username, String userid, String avatarUrl, int auid) {
        initUserInfo(username, userid, avatarUrl);
        this.auid = auid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getAuid() {
        return auid;
    }
}
