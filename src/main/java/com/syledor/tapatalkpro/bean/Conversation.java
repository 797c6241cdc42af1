/*
 * Holds one conversation in two shapes: the summary fields that a conversation list fills, and the
 * detail fields (title, rights, one page of messages, participants) that a detail load fills.
 * Participants come twice, once raw in hashMapPartciated and once read into Participant objects in
 * partcipated, and nothing here keeps the two in step. The result and result_text pair holds a
 * success flag and a message, set by whoever builds the object.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A conversation as the list shows it (subject, counts, unread state) and as its detail loads it
 * (title, rights, a page of raw messages, participants).
 */
public class Conversation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String conv_id;
    private String conv_subject;
    private String convTitle;
    private int reply_count;
    private int unread_num;
    /**
     * A long, unlike the int counts, so epoch-based values beyond the int range fit; the unit is
     * whatever the setter was given.
     */
    private long timestamp;
    private boolean new_post;
    private boolean is_delete;
    private boolean canInvite;
    private boolean canClose;
    private boolean canUpload;
    private boolean close;
    private boolean result;
    private String result_text;
    /**
     * Counts every message in the conversation, so it can exceed convList's length when convList
     * holds only one page; comparing the two tells whether more pages remain.
     */
    private int totalMessageNum;
    /** The page's messages as the forum sent them. */
    private Object[] convList;
    /** The participants as the forum sent them: user id to {username, icon_url}. */
    private HashMap hashMapPartciated;
    /** The same participants, read: user id to Participant. */
    public HashMap<String, Participant> partcipated = new HashMap<String, Participant>();

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getConv_subject() {
        return conv_subject;
    }

    public void setConv_subject(String conv_subject) {
        this.conv_subject = conv_subject;
    }

    public String getConvTitle() {
        return convTitle;
    }

    public void setConvTitle(String convTitle) {
        this.convTitle = convTitle;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isNew_post() {
        return new_post;
    }

    public void setNew_post(boolean new_post) {
        this.new_post = new_post;
    }

    public boolean isIs_delete() {
        return is_delete;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getResult_text() {
        return result_text;
    }

    public void setResult_text(String result_text) {
        this.result_text = result_text;
    }

    public int getTotalMessageNum() {
        return totalMessageNum;
    }

    public void setTotalMessageNum(int totalMessageNum) {
        this.totalMessageNum = totalMessageNum;
    }

    public Object[] getConvList() {
        return convList;
    }

    public void setConvList(Object[] convList) {
        this.convList = convList;
    }

    public HashMap getHashMapPartciated() {
        return hashMapPartciated;
    }

    /**
     * Replaces only the raw map and does not rebuild partcipated from it, so whoever sets one must
     * fill the other.
     */
    public void setHashMapPartciated(HashMap hashMapPartciated) {
        this.hashMapPartciated = hashMapPartciated;
    }

    public HashMap<String, Participant> getPartcipated() {
        return partcipated;
    }

    /**
     * Replaces the whole map. The field starts as an empty map, so code can add to
     * getPartcipated() directly without ever calling this.
     */
    public void setPartcipated(HashMap<String, Participant> partcipated) {
        this.partcipated = partcipated;
    }
}
