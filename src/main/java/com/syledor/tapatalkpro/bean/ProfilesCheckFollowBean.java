/*
 * Holds one user's profile and follow state as strings, counts and flags, and copyProperties
 * pushes the filled-in parts of it into a FollowUserBean. Values arrive either through the long
 * constructor or through setters, and copyProperties reads them back through the getters.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtil;

import java.io.Serializable;

public class ProfilesCheckFollowBean implements Serializable{
	private static final long serialVersionUID = 6563838325017744077L;
	
	private String fid;
	private String forumAvatar;
	private String avatar;
	private String display_name;
	private String username;
	/**
	 * Starts false. copyProperties only ever passes true onward, so a false here leaves the
	 * target's following flag as it was.
	 */
	private boolean is_following = false;
	private String target_au_id;
	private boolean isTid = false;
	private String uid;
	private int followings;
	private int followers;
	private String vipStatus;
	private boolean forumProfileEnable;
	/**
	 * Defaults to true and the constructor never sets it, so only setCanChat can turn it off.
	 */
	private boolean canChat = true;
	
	
    public ProfilesCheckFollowBean() {
    }
	
	/**
	 * The arguments come in a different order from the fields: the two flags first, then followers
	 * before followings. Swapping the two int counts would still compile without warning. canChat
	 * is not a parameter and keeps its default.
	 */
	public ProfilesCheckFollowBean(boolean is_following, boolean isTid, String target_au_id, String avatar,
            String display_name, String vipStatus, int followers, int followings, String uid, String username,
            String fid, String forumAvatar, boolean forumProfileEnable) {
        this.is_following = is_following;
        this.isTid = isTid;
        this.target_au_id = target_au_id;
        this.avatar = avatar;
        this.display_name = display_name;
        this.vipStatus = vipStatus;
        this.followers = followers;
        this.followings = followings;
        this.uid = uid;
        this.username = username;
        this.fid = fid;
        this.forumAvatar = forumAvatar;
        this.forumProfileEnable = forumProfileEnable;
    }



    /**
     * Copies only values that are present. Strings that StringUtil.isEmpty rejects and flags that
     * are false are skipped, so the target keeps its earlier value instead of being cleared. The
     * au id, uid and VIP status strings pass through StringUtil.toInt before storing. avatar,
     * username, fid, both counts, forumProfileEnable and canChat are not copied. For example, a
     * bean with uid "42", isTid false and an empty display_name changes only the target's uid, set
     * to toInt("42").
     */
    public void copyProperties(FollowUserBean follow) {
		
		if(!StringUtil.isEmpty(this.getTarget_au_id()))
			follow.setAuid(StringUtil.toInt(this.getTarget_au_id()));
		if(!StringUtil.isEmpty(this.getDisplay_name()))
			follow.setTapaUsername(this.getDisplay_name());
		// The branch runs only when the flag is true, so the value passed here is always true.
		if(this.isTid())
			follow.setIsTapaUser(this.isTid());
		if(this.isIs_following())
			follow.setIsFollowing(this.isIs_following());
		if(!StringUtil.isEmpty(this.getUid()))
			follow.setUid(StringUtil.toInt(this.getUid()));
		if(!StringUtil.isEmpty(this.getVipStatus()))
			follow.setVipStatus(StringUtil.toInt(this.getVipStatus()));
		if (!StringUtil.isEmpty(this.getForumAvatar())) {
			follow.setForumAvatarUrl(this.getForumAvatar());
        }
		
	}



    public String getForumAvatar() {
        return forumAvatar;
    }



    public void setForumAvatar(String forumAvatar) {
        this.forumAvatar = forumAvatar;
    }



    public String getFid() {
        return fid;
    }



    public void setFid(String fid) {
        this.fid = fid;
    }



    public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVipStatus() {
		return vipStatus;
	}

	public void setVipStatus(String vipStatus) {
		this.vipStatus = vipStatus;
	}

	
	public int getFollowings() {
		return followings;
	}

	public void setFollowings(int followings) {
		this.followings = followings;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public boolean isTid() {
		return isTid;
	}

	public void setTid(boolean isTid) {
		this.isTid = isTid;
	}

	public boolean isIs_following() {
		return is_following;
	}

	public void setIs_following(boolean is_following) {
		this.is_following = is_following;
	}

	public String getTarget_au_id() {
		return target_au_id;
	}

	public void setTarget_au_id(String target_au_id) {
		this.target_au_id = target_au_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }
}
