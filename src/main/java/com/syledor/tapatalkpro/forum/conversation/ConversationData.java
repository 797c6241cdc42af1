/*
 * Holds one conversation message: its ids, author, raw content, both time forms, sender, the
 * content split into parts and the attachment maps, plus the views built from them. The data
 * fields are serialized with cached pages. The LinearLayouts and the loaded-image list are
 * transient, so after reading back they are null and must be built or filled again by the code
 * that renders the message. getImageBeansFinished creates its list on first use, so it never
 * returns null, even after deserialization.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.Participant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * One message of a conversation. Pages of these are cached serialized, so the views built for a
 * message are transient and built again after a page is read back.
 */
public class ConversationData implements Serializable {

    /**
     * A fixed version id, so cached pages written under it stay readable only while the class's
     * serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String msg_id;
    private String msg_author_id;
    /** The message's text as the forum sent it, for quoting. */
    private String msg_content;
    /**
     * timestamp is the numeric time, while post_time keeps the forum's own text for it; both are
     * stored.
     */
    private long timestamp;
    private String post_time;
    private Participant participant;
    /** The content in parts, as PostViewBuilder lays them out. */
    private List<Object> posts;
    private Object[] obj_attachment;
    private boolean showMode;
    /** Attachments in order of their content type. */
    public final Comparator<Object> comp = new ContentTypeOrder();
    /**
     * Transient: dropped when a page is serialized and null after reading back until the view is
     * rebuilt.
     */
    private transient LinearLayout postContent;
    private transient LinearLayout attach;
    /**
     * Transient, and created lazily by its getter.
     */
    private transient ArrayList<ImageBean> imageBeansFinished;

    /**
     * Serializable because comp is a non-transient field of a serialized class. As a static class
     * it also holds no reference to a message, which an anonymous comparator would.
     */
    private static final class ContentTypeOrder implements Comparator<Object>, Serializable {
        @Override
        public int compare(Object first, Object second) {
            // Compares the string form of content_type. Both entries must be HashMaps or the cast
            // throws, and a missing key compares as "null". For example, "image" sorts before
            // "pdf".
            return String.valueOf(((HashMap<?, ?>) first).get("content_type"))
                    .compareTo(String.valueOf(((HashMap<?, ?>) second).get("content_type")));
        }
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_author_id() {
        return msg_author_id;
    }

    public void setMsg_author_id(String msg_author_id) {
        this.msg_author_id = msg_author_id;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public List<Object> getPosts() {
        return posts;
    }

    public void setPosts(List<Object> posts) {
        this.posts = posts;
    }

    public Object[] getObj_attachment() {
        return obj_attachment;
    }

    public void setObj_attachment(Object[] obj_attachment) {
        this.obj_attachment = obj_attachment;
    }

    public boolean isShowMode() {
        return showMode;
    }

    public void setShowMode(boolean showMode) {
        this.showMode = showMode;
    }

    public LinearLayout getPostContent() {
        return postContent;
    }

    public void setPostContent(LinearLayout postContent) {
        this.postContent = postContent;
    }

    /** The attachments' views, which AttachmentHelper makes. */
    public LinearLayout getAttach() {
        return attach;
    }

    public void setAttach(LinearLayout attach) {
        this.attach = attach;
    }

    /** The message's images that have loaded, whose memory is released with the list. */
    public ArrayList<ImageBean> getImageBeansFinished() {
        // Recreated on the first call after deserialization, because the transient field comes
        // back null.
        if (imageBeansFinished == null) {
            imageBeansFinished = new ArrayList<ImageBean>();
        }
        return imageBeansFinished;
    }
}
