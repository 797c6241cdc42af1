/*
 * Holds one conversation participant, keyed in Conversation.partcipated by user id. icon_url
 * carries an avatar address, and icon a local picture where there is one.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A user taking part in a conversation. */
public class Participant implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String icon_url;
    /** A local picture for the user, where there is one instead of an address. */
    private String icon;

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

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
