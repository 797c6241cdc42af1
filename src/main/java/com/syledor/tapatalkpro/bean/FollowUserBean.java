package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A user the signed-in user follows: their account on a forum. */
public class FollowUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int uid;
    private int fid;
    private String forumUsername;
    private String forumAvatarUrl;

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
