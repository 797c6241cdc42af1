/*
 * Holds one user that a recipient field can suggest: forum identity, app-account links and status
 * flags. toString gives the name to show, so a list that displays items by toString shows the
 * right name.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A forum user the recipient field can offer: who they are, as the forum and the app know them. */
public class AutoCompleteUserInfo implements Serializable {

    /**
     * Fixed, so saved instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String displayName;
    private String iconUrl;
    private String sndIconUrl;
    private boolean isTid;
    private boolean isVip;
    private boolean isFollow;
    /** The user's app account id, where they have one. */
    private String tid;
    private boolean isForumProfileEnable;

    public boolean isFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setIsForumProfileEnable(boolean isForumProfileEnable) {
        this.isForumProfileEnable = isForumProfileEnable;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The user's second picture, their app account's. */
    public String getSndIconUrl() {
        return sndIconUrl;
    }

    public void setSndIconUrl(String sndIconUrl) {
        this.sndIconUrl = sndIconUrl;
    }

    public boolean isTid() {
        return isTid;
    }

    public void setIsTid(boolean isTid) {
        this.isTid = isTid;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    /** The name shown: the display name, else the user name. */
    @Override
    public String toString() {
        // A blank display name counts as none: "  " with user name bob gives bob. With both names
        // null the result is empty, never null.
        return displayName != null && displayName.trim().length() > 0 ? displayName : userName == null ? "" : userName;
    }
}
