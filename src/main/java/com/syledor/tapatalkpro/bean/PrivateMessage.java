/*
 * Turns one message entry from a box listing into a PrivateMessage through createPMBean. The entry
 * is a map of field names to values, and each field is read with a default. The box id comes from
 * the caller, not from the entry. textBody starts as the listing's short content, and setTextBody
 * can later put the full text there. setTimeString keeps a formatted time beside the raw
 * timestamp, and the whole object is Serializable, so it can travel in an Intent or saved state.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.text.TextUtils;

import com.syledor.tools.net.ResponseMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A private message as a box lists it, and its text once it is read. */
public class PrivateMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msgId;
    private String boxId;
    private boolean unread;
    private long timestamp;
    private String msgFromId;
    private String msgFrom;
    private String msgFromDisplay;
    private String iconUrl;
    private String msgSubject;
    private String timeString;
    private String textBody;
    /**
     * Recipient user names in listing order. The list is final and only createPMBean fills it, so
     * a message built any other way has no recipients.
     */
    private final ArrayList<String> msgTo = new ArrayList<String>();

    /**
     * A row of get_box (or get_message). collectUsers is the box's wish to remember the senders
     * for the recipient field, which the box loader does with what this returns.
     */
    @SuppressWarnings("unchecked")
    public static PrivateMessage createPMBean(HashMap<String, Object> map, Activity activity, String boxId,
                                              boolean collectUsers) {
        ResponseMap values = new ResponseMap(map);
        PrivateMessage msg = new PrivateMessage();
        msg.msgId = values.getString("msg_id", "");
        msg.boxId = boxId;
        // A missing msg_state counts as 2, so only an explicit 1 marks the message unread and any
        // other value reads as read.
        msg.unread = values.getInteger("msg_state", 2) == 1;
        // The timestamp arrives as a string and is parsed here. A missing key gives 0, but a
        // non-numeric string throws NumberFormatException out of createPMBean.
        msg.timestamp = Long.parseLong(values.getString("timestamp", "0"));
        msg.msgFromId = values.getString("msg_from_id", "");
        msg.msgFrom = values.getString("msg_from", "");
        // Falls back to the login name when the entry carries no display name.
        msg.msgFromDisplay = values.getString("msg_from_display_name", msg.msgFrom);
        msg.iconUrl = values.getString("icon_url", "");
        msg.msgSubject = values.getString("msg_subject", "");
        msg.textBody = values.getString("short_content", "");
        // When msg_to is present it must be an array of maps, or the casts fail. A null array
        // gives no recipients, and a user map with no username adds an empty string.
        Object[] to = (Object[]) map.get("msg_to");
        for (Object user : to == null ? new Object[0] : to) {
            msg.msgTo.add(new ResponseMap((HashMap<String, Object>) user).getString("username", ""));
        }
        return msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getBoxId() {
        return boxId;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public String getMsgFromDisplay() {
        return msgFromDisplay;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public String getTextBody() {
        return textBody;
    }

    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    /** The recipients' names, joined as the composer takes them. */
    public String getMsgToNames() {
        // With recipients ann and bo this gives "ann;bo". With no recipients it gives an empty
        // string.
        return TextUtils.join(";", msgTo);
    }
}
