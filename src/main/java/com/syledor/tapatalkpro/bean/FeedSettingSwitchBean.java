/*
 * Holds the feed on/off switches for one forum and sub-forum pair, built from a server JSON object
 * and stored through custom Java serialization. getFeedSwitchs reads each key through JsonParser
 * and supplies a default for any missing key. writeObject and readObject handle the same seven
 * values in one fixed order, so a change to one must be made in the other. Equality and hashing
 * use only the two ids, and the getters turn a null id into an empty string.
 */
package com.syledor.tapatalkpro.bean;

import android.support.annotation.Nullable;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

import com.syledor.tools.net.JsonParser;

public class FeedSettingSwitchBean implements Serializable {

    /**
     * A fixed serial version keeps streams written earlier readable after the class is recompiled.
     */
    private static final long serialVersionUID = -8464504143348794432L;

    /**
     * A setter may store null in either id, so code reads the ids through the getters, which
     * return "" in place of null.
     */
    private String forumId = "";
    private String subForumid = "";
    private boolean newDiscussionSwitch = false;
    private boolean blogSwitch = true;
    private boolean trendingSwitch = true;
    private boolean subforumNewDiscussionSwitch = true;
    private boolean replySwitch = false;

    /**
     * Writes the seven values in the order readObject expects, with each boolean boxed to a
     * Boolean. Any exception stops the writing without a report, so a stream can end up holding
     * fewer values.
     */
    @SuppressWarnings("unused")
    private void writeObject(ObjectOutputStream out) {
        try {
            out.writeObject(forumId);
            out.writeObject(subForumid);
            out.writeObject(newDiscussionSwitch);
            out.writeObject(blogSwitch);
            out.writeObject(trendingSwitch);
            out.writeObject(subforumNewDiscussionSwitch);
            out.writeObject(replySwitch);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reads the values in the order writeObject wrote them. Field initializers do not run on
     * deserialization, so if a read fails, every later field keeps its Java default. For example,
     * if a stream ends after subForumid, blogSwitch stays false rather than true.
     */
    @SuppressWarnings("unused")
    private void readObject(ObjectInputStream in) {
        try {
            forumId = (String) in.readObject();
            subForumid = (String) in.readObject();
            newDiscussionSwitch = (Boolean) in.readObject();
            blogSwitch = (Boolean) in.readObject();
            trendingSwitch = (Boolean) in.readObject();
            subforumNewDiscussionSwitch = (Boolean) in.readObject();
            replySwitch = (Boolean) in.readObject();
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean equals(Object o) {
        // The ids are compared through the getters, so a null forumId equals an empty one.
        if (o==null||!(o instanceof FeedSettingSwitchBean)) return false;
        return getForumId().equals(((FeedSettingSwitchBean)o).getForumId())
                && getSubForumid().equals(((FeedSettingSwitchBean)o).getSubForumid());
    }

    @Override
    public int hashCode() {
        // This uses the same getters as equals so the two stay consistent. For example, forumId
        // "12" with a null subForumid gives "12".hashCode() * 31 + 0.
        return getForumId().hashCode() * 31 + getSubForumid().hashCode();
    }

    public String getForumId() {
        if(forumId==null) return "";
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getSubForumid() {
        if (subForumid==null) return "";
        return subForumid;
    }

    public void setSubForumid(String subForumid) {
        this.subForumid = subForumid;
    }

    public boolean isNewDiscussionSwitch() {
        return newDiscussionSwitch;
    }

    public void setNewDiscussionSwitch(boolean newDiscussionSwitch) {
        this.newDiscussionSwitch = newDiscussionSwitch;
    }

    public boolean isBlogSwitch() {
        return blogSwitch;
    }

    public void setBlogSwitch(boolean blogSwitch) {
        this.blogSwitch = blogSwitch;
    }

    public boolean isTrendingSwitch() {
        return trendingSwitch;
    }

    public void setTrendingSwitch(boolean trendingSwitch) {
        this.trendingSwitch = trendingSwitch;
    }

    public boolean isSubforumNewDiscussionSwitch() {
        return subforumNewDiscussionSwitch;
    }

    public void setSubforumNewDiscussionSwitch(boolean subforumNewDiscussionSwitch) {
        this.subforumNewDiscussionSwitch = subforumNewDiscussionSwitch;
    }

    public boolean isReplySwitch() {
        return replySwitch;
    }

    public void setReplySwitch(boolean replySwitch) {
        this.replySwitch = replySwitch;
    }

    /**
     * Returns null only for a null object. For example, {"fid":"5"} gives forumId "5" and
     * subForumid "". new_post becomes false, and blog, trending, new_discussion and reply all
     * become true.
     */
    public static @Nullable FeedSettingSwitchBean getFeedSwitchs(final JSONObject jsonObject) {
        if (jsonObject==null) return null;
        FeedSettingSwitchBean bean = new FeedSettingSwitchBean();
        JsonParser parser = new JsonParser(jsonObject);
        bean.setForumId(parser.optString("fid", ""));
        bean.setSubForumid(parser.optString("sfid", ""));
        bean.setNewDiscussionSwitch(parser.optBoolean("new_post", false));
        bean.setBlogSwitch(parser.optBoolean("blog", true));
        bean.setTrendingSwitch(parser.optBoolean("trending", true));
        bean.setSubforumNewDiscussionSwitch(parser.optBoolean("new_discussion", true));
        // A missing reply key becomes true here, while a bean made with the constructor starts
        // with replySwitch false.
        bean.setReplySwitch(parser.optBoolean("reply", true));
        return bean;
    }
}
