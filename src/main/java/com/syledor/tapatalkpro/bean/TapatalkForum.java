package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A forum as the app keeps it: its directory id, name, address and icon, and the account the user
 * keeps for it.
 */
public class TapatalkForum implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String url;
    private String iconUrl;
    private String userName;
    private String displayName;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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
    public String getUserNameOrDisplayName() {
        return userName != null && userName.length() > 0 ? userName : displayName;
    }
}
