/*
 * Holds one followed account: the forum user id (uid), the forum (fid), and the name and avatar
 * shown on that forum, plus auid, tapaUsername, isTapaUser, isFollowing and vipStatus. Every value
 * comes in through a setter, and ints stay 0 and booleans false until they are set.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A user the signed-in user follows: their account on a forum. */
public class FollowUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int uid;
    private int fid;
    private String forumUsername;
    private String forumAvatarUrl;
    private int auid;
    private String tapaUsername;
    private boolean isTapaUser;
    private boolean isFollowing;
    /**
     * A plain int code; no set of allowed values is defined or checked here.
     */
    private int vipStatus;

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public void setIsTapaUser(boolean isTapaUser) {
        this.isTapaUser = isTapaUser;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }

    public int getUid() {
        return uid;
    }

    public int getFid() {
        return fid;
    }

    public String getForumUsername() {
        return forumUsername;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl;
    }
}
