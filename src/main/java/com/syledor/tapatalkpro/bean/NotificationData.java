/*
 * Holds the data for one notification (forum, post, author, chat thread, badge and display fields)
 * as a bean with getters and setters. It serializes through a private writeObject/readObject pair
 * that streams the fields one by one in a fixed order. Most fields start as empty strings, zero or
 * empty lists, so a freshly built object rarely holds null; a deserialized object instead takes
 * every streamed value as it was written, nulls included. Two getters fill in values lazily: the
 * display item list and the sub-forum name.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import com.braunster.chatsdk.dao.BThreadBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Neither private method calls defaultWriteObject or defaultReadObject, so the stream holds only
 * what those two methods write explicitly.
 */
public class NotificationData implements Serializable{

    /**
     * These type codes are not read anywhere in this class; setNotificationType accepts any
     * string.
     */
    public static final String NOTIFICATION_ACTIVATION = "activation";
    public static final String NOTIFICATION_NEWTOPIC = "newtopic";
    public static final String NOTIFICATION_QUOTE = "quote";
    public static final String NOTIFICATION_TTCHAT = "ttchat";
    public static final String NOTIFICATION_CHAT = "chat";
    public static final String NOTIFICATION_MENTION = "tag";
    public static final String NOTIFICATION_SUBSCRIBE = "sub";
    public static final String NOTIFICATION_LIKE = "like";
    public static final String NOTIFICATION_THANK = "thank";
    public static final String NOTIFICATION_EDITPROFILE = "edit_profile";
    public static final String NOTIFICATION_PM = "pm";
    public static final String NOTIFICATION_BLOG = "blog";
    public static final String NOTIFICATION_FOLLOW = "follow";
    public static final String NOTIFICATION_CONV = "conv";
    /**
     * Must stay fixed for stored streams to stay readable: a stream whose recorded UID differs
     * from the class's fails to load with InvalidClassException.
     */
    private static final long serialVersionUID = -4887986366218833351L;
    private String forumIconUrl = "";
    private int unreadPostNumber = 0;
    private String title = "";
    private int time = 0;
    private String forumName = "";
    private String subForumName = "";
    private String notificationType = "";
    private String content = "";
    private boolean isUnread = false;
    private String forumId = "";
    private String subForumId = "";
    /**
     * Defaults of 1 here and for authorCount apply only to objects built by a constructor;
     * readObject overwrites both from the stream.
     */
    private int group = 1;
    private String id = "";
    private String postId = "";
    private TapatalkForum tapatalkForum;
    private String lastAuthorName = "";
    private String lastAuthorAvtar = "";
    private String lastAuthorId = "";
    private String feedId = "";
    private String notificationImageUrl = "";
    private int authorCount = 1;
    private boolean showBadgeNumber = false;
    private ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
    private String msg = "";
    /**
     * Unlike the other strings this has no initializer, so it is null on a new object until set.
     */
    private String ttChaticonUrl;
    private BThreadBean bThread;
    private String chatMsgId = "";
    /**
     * isNewItem, chatReadTime and contentSpanned are never written by writeObject, so after
     * deserialization they hold false, 0 and null.
     */
    private boolean isNewItem = false;
    private long chatReadTime  = 0;

    private Spanned contentSpanned = null;
    private ArrayList<SubforumDisplayItemBean> displayItemList = new ArrayList<SubforumDisplayItemBean>();

    // The following method are custom defined writeObject() and readObject().

    /**
     * First a class must implement the Serializable interface, which marks the object as being able to be serialized.
     * If the fields of the object are only themselves primitives or objects that implement the Serializable
     * interface then Java will automatically take care of serializing them.
     * However, if we want to change this behavior, we can define a custom writeObject method
     */
    private void writeObject(ObjectOutputStream stream) throws IOException
    {
        // The write order here is the stream format and must match readObject line for line.
        // Inserting, removing or reordering a field makes copies already stored unreadable. An
        // exception ends writing and is passed on to the caller as an IOException.
        try {
            // Strings and lists go through writeObject, which can carry null, while ints and
            // booleans use the primitive writers; readObject must use the matching
            // readInt/readBoolean at the same spot or every later field is misread.
            stream.writeObject(forumIconUrl);
            stream.writeInt(unreadPostNumber);
            stream.writeObject(title);
            stream.writeInt(time);
            stream.writeObject(forumName);
            stream.writeObject(subForumName);
            stream.writeObject(notificationType);
            stream.writeObject(content);
            stream.writeBoolean(isUnread);
            stream.writeObject(forumId);
            stream.writeObject(subForumId);
            stream.writeInt(group);
            stream.writeObject(id);
            stream.writeObject(postId);
            stream.writeObject(lastAuthorName);
            stream.writeObject(lastAuthorAvtar);
            stream.writeObject(lastAuthorId);
            stream.writeObject(feedId);
            stream.writeObject(notificationImageUrl);
            stream.writeInt(authorCount);
            stream.writeBoolean(showBadgeNumber);
            // The whole list is written with its elements, so an element that cannot be serialized
            // makes this call throw, ending the write.
            stream.writeObject(userList);
            stream.writeObject(msg);
            stream.writeObject(ttChaticonUrl);
            stream.writeObject(displayItemList);
            // Same for the chat thread object: if it cannot be serialized, the write stops here
            // and nothing after it is written.
            stream.writeObject(bThread);
            stream.writeObject(chatMsgId);
        } catch (Exception e){
            // The original exception is kept as the cause, so callers can still see what failed
            // inside the stream.
            throw new IOException(e);
        }
        // The forum is the last object in the stream, and both methods must place any new field at
        // the same position relative to it.
        try {
            stream.writeObject(tapatalkForum);
        } catch (Exception e){
            throw new IOException(e);
        }
    }

    /**
     * First a class must implement the Serializable interface, which marks the object as being able to be serialized.
     * If the fields of the object are only themselves primitives or objects that implement the Serializable
     * interface then Java will automatically take care of deserializing them.
     * However, if we want to change this behavior, we can define a custom readObject method
     */
    private void readObject(ObjectInputStream stream) throws IOException
    {
        // Field initializers do not run on deserialization. An exception ends reading and is
        // passed on to the caller as an IOException, so a stream that fails to read yields no
        // object.
        try {
            // Each cast assumes the object at this position has the type written there; a mismatch
            // throws ClassCastException, which the catch wraps into IOException.
            forumIconUrl = (String)stream.readObject();
            unreadPostNumber = stream.readInt();
            title = (String)stream.readObject();
            time = stream.readInt();
            forumName = (String)stream.readObject();
            subForumName = (String)stream.readObject();
            notificationType = (String)stream.readObject();
            content = (String)stream.readObject();
            isUnread = stream.readBoolean();
            forumId =(String) stream.readObject();
            subForumId = (String)stream.readObject();
            group = stream.readInt();
            id = (String)stream.readObject();
            postId = (String)stream.readObject();
            lastAuthorName= (String)stream.readObject();
            lastAuthorAvtar= (String)stream.readObject();
            lastAuthorId= (String)stream.readObject();
            feedId= (String)stream.readObject();
            notificationImageUrl= (String)stream.readObject();
            authorCount= stream.readInt();
            showBadgeNumber= stream.readBoolean();
            // The generic cast is unchecked: only ArrayList is verified here, so a wrong element
            // type shows up later when an element is used, not at this line.
            userList=(ArrayList<UserInfo>) stream.readObject();
            msg= (String)stream.readObject();
            ttChaticonUrl= (String)stream.readObject();
            // A null stored for this list comes back as null, which getDisplayItemList then
            // replaces with an empty list.
            displayItemList= (ArrayList<SubforumDisplayItemBean>) stream.readObject();
            bThread= (BThreadBean)stream.readObject();
            chatMsgId = (String)stream.readObject();

        } catch (Exception e){
            throw new IOException(e);
        }
        // Read on its own to mirror writeObject.
        try {
            // A forum written as null is read back as null, same as an object whose forum was
            // never set.
            tapatalkForum = (TapatalkForum)stream.readObject();
        } catch (Exception e){
            throw new IOException(e);
        }
    }



    /**
     * Creates and stores an empty list when the field is null, so callers can add to the result
     * without a null check and the added items stay in this object.
     */
    public ArrayList<SubforumDisplayItemBean> getDisplayItemList() {
        if(displayItemList == null)
            displayItemList = new ArrayList<SubforumDisplayItemBean>();
        return displayItemList;
    }

    public void setDisplayItemList(ArrayList<SubforumDisplayItemBean> displayItemList) {
        // Accepts null; the next getDisplayItemList call then swaps in a new empty list.
        this.displayItemList = displayItemList;
    }


    public boolean isNewItem() {
        return isNewItem;
    }

    public void setIsNewItem(boolean isNewItem) {
        this.isNewItem = isNewItem;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    /**
     * Not derived from content by this class; it is whatever was last set and is null after
     * deserialization.
     */
    public Spanned getContentSpanned() {
        return contentSpanned;
    }

    public void setContentSpanned(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }
    /**
     * Returns the stored list itself, not a copy, so changes by the caller alter this object;
     * unlike getDisplayItemList it can return null after setUserList(null) or a null read from the
     * stream.
     */
    public ArrayList<UserInfo> getUserList() {
        return userList;
    }
    public String getTtChaticonUrl() {
        return ttChaticonUrl;
    }

    public void setTtChaticonUrl(String ttChaticonUrl) {
        this.ttChaticonUrl = ttChaticonUrl;
    }

    public void setUserList(ArrayList<UserInfo> userList) {
        this.userList = userList;
    }
    public boolean isShowBadgeNumber() {
        return showBadgeNumber;
    }

    public void setShowBadgeNumber(boolean showBadgeNumber) {
        this.showBadgeNumber = showBadgeNumber;
    }
    public int getAuthorCount() {
        return authorCount;
    }

    public void setAuthorCount(int authorCount) {
        this.authorCount = authorCount;
    }


    public String getNotificationImageUrl() {
        return notificationImageUrl;
    }

    public void setNotificationImageUrl(String notificationImageUrl) {
        this.notificationImageUrl = notificationImageUrl;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForumIconUrl() {
        return forumIconUrl;
    }

    public void setForumIconUrl(String forumIconUrl) {
        this.forumIconUrl = forumIconUrl;
    }

    public int getUnreadPostNumber() {
        return unreadPostNumber;
    }

    public void setUnreadPostNumber(int unreadPostNumber) {
        this.unreadPostNumber = unreadPostNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Not part of the serialized stream, so a deserialized copy reports 0 here.
     */
    public long getChatReadTime() {
        return chatReadTime;
    }

    public void setChatReadTime(long chatReadTime) {
        this.chatReadTime = chatReadTime;
    }

    public String getChatMsgId() {
        return chatMsgId;
    }

    public void setChatMsgId(String chatMsgId) {
        this.chatMsgId = chatMsgId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * When StringUtil.isEmpty reports the sub-forum name empty, the forum name is copied into the
     * field and returned, e.g. "" with forum "General" gives "General". Because the copy is
     * stored, later calls keep returning "General" even if setForumName changes the forum name,
     * until setSubForumName is called again.
     */
    public String getSubForumName() {
        if(StringUtil.isEmpty(subForumName))
            subForumName = getForumName();
        return subForumName;
    }

    public void setSubForumName(String subForumName) {
        this.subForumName = subForumName;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setUnread(boolean isUnread) {
        this.isUnread = isUnread;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getSubForumId() {
        return subForumId;
    }

    public void setSubForumId(String subForumId) {
        this.subForumId = subForumId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * Null until setTapatalkForum is called; it is the last object writeObject puts in the stream.
     */
    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public String getLastAuthorName() {
        return lastAuthorName;
    }

    public void setLastAuthorName(String lastAuthorName) {
        this.lastAuthorName = lastAuthorName;
    }

    public String getLastAuthorAvtar() {
        return lastAuthorAvtar;
    }

    public void setLastAuthorAvtar(String lastAuthorAvtar) {
        this.lastAuthorAvtar = lastAuthorAvtar;
    }

    public String getLastAuthorId() {
        return lastAuthorId;
    }

    public void setLastAuthorId(String lastAuthorId) {
        this.lastAuthorId = lastAuthorId;
    }

    /**
     * Null until set, since the field has no initializer; a null value is written and read back as
     * null.
     */
    public BThreadBean getbThread() {
        return bThread;
    }

    public void setbThread(BThreadBean bThread) {
        this.bThread = bThread;
    }
}
