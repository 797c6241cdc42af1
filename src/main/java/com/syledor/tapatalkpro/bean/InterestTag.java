/*
 * Represents an interest tag, built either from a server JSON object or from a bare string, and
 * kept through custom serialization. Equality and hashing look only at the tag text, trimmed and
 * case-insensitive, so tags with different ids but the same text are equal. The tag and display
 * getters fall back on each other when their own text is empty. The ForumBean ordering members use
 * the list order and getTag as the key, and Wrapper carries a list of tags as one Serializable
 * object.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonParser;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class InterestTag implements ForumBean, Serializable {

    private static final long serialVersionUID = -8929283044901962196L;
    private int id = 0;
    private String tag = "";
    private String tagDisplay = "";

    private int status = 0;
    /**
     * A value of 0 means the resource has not been looked up yet. This field is not serialized, so
     * it is looked up again after reading.
     */
    private int drawableId = 0;
    private boolean isShowInFeed = true;

    private int mListOrder = 0;
    private String imgUrl;

    @Override
    public boolean equals(Object o) {
        // The result is false if either tag text is null. Otherwise " Music" equals "music",
        // because both sides are trimmed and compared ignoring case.
        if ((o != null) && (o instanceof InterestTag)) {
            InterestTag tag = (InterestTag) o;
            if (this.tag == null || tag.tag == null)
                return false;
            return this.tag.trim().equalsIgnoreCase(tag.tag.trim());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // must agree with equals, which trims and ignores case
        return tag == null ? 0 : tag.trim().toLowerCase(Locale.ROOT).hashCode();
    }


    /**
     * The values are written in two groups, each in its own try block, so a failure in the first
     * group still lets the second group be written. The deprecated postNumber and isSubscribed are
     * still written to keep the stream layout.
     */
    @SuppressWarnings("unused")
    private void writeObject(ObjectOutputStream out) {
        try {
            out.writeObject(tag);
            out.writeObject(tagDisplay);
            out.writeObject(postNumber);
            out.writeObject(isSubscribed);
            out.writeObject(id);
        } catch (Exception ignore) {
        }
        try {
            out.writeObject(status);
            out.writeObject(isShowInFeed);
            out.writeObject(mListOrder);
            out.writeObject(imgUrl);
        }
        catch (Exception ignore) {}
    }

    /**
     * Mirrors writeObject group by group. Initializers do not run here, so a stream holding only
     * the first five values leaves status and mListOrder at 0, isShowInFeed false and imgUrl null.
     */
    @SuppressWarnings("unused")
    private void readObject(ObjectInputStream in) {
        try {
            tag = (String) in.readObject();
            tagDisplay = (String) in.readObject();
            postNumber = (Integer) in.readObject();
            isSubscribed = (Boolean) in.readObject();
            id = (Integer) in.readObject();
        } catch (Exception ignore) {
        }
        try {
            status = (Integer) in.readObject();
            isShowInFeed = (Boolean) in.readObject();
            mListOrder = (Integer) in.readObject();
            imgUrl = (String) in.readObject();
        }
        catch (Exception ignore) {}
    }

    /**
     * The id comes from tag_id if present, otherwise from id. The text comes from tag and
     * tag_display if either key exists, otherwise from name and display_name. For example,
     * {"id":3,"name":"Cars",...} gives tag "Cars" and an empty tagDisplay, so getTagDisplay
     * returns "Cars".
     */
    public static InterestTag getTag(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        InterestTag tag = new InterestTag();
        JsonParser parser = new JsonParser(jsonObject);
        if (parser.has("tag_id")) {
            tag.setId(parser.getInt("tag_id"));
        } else {
            tag.setId(parser.getInt("id"));
        }
        if (parser.has("tag") || parser.has("tag_display")) {
            tag.setTag(parser.optString("tag", ""));
            tag.setTagDisplay(parser.optString("tag_display", ""));
        } else {
            tag.setTag(parser.optString("name", ""));
            tag.setTagDisplay(parser.optString("display_name", ""));
        }
        tag.setPostNumber(parser.getInt("count"));

        tag.setStatus(parser.getInt("status"));
        tag.setIsShowInFeed(parser.getBoolean("feed"));
        tag.setListOrder(parser.optInt("list_order", 0));
        tag.setImgUrl(parser.optString("icon_url",""));
        return tag;
    }

    /**
     * Returns null for a null context or an empty string. The context is not otherwise used. Both
     * text fields get the string, and the id and post count get 0.
     */
    public static InterestTag getTag(Context context, String tagString) {
        if (context == null || StringUtil.isEmpty(tagString))
            return null;
        InterestTag tag = new InterestTag();
        tag.setTag(tagString);
        tag.setTagDisplay(tagString);
        tag.setPostNumber(0);
        tag.setId(0);
        return tag;
    }

    @Override
    public String toString() {
        return tag + " - " + tagDisplay;
    }

    public boolean isShowInFeed() {
        return isShowInFeed;
    }

    public void setIsShowInFeed(boolean isShowInFeed) {
        this.isShowInFeed = isShowInFeed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Falls back to the display text, then to "", so getOrderKey and toString-style callers get
     * text even when tag was never set.
     */
    public String getTag() {
        if (!StringUtil.isEmpty(tag)) return tag;
        else if(!StringUtil.isEmpty(tagDisplay)) return tagDisplay;
        else return "";
    }

    public void setTag(String tag) {
        // Values set here are trimmed, but readObject assigns the field directly, which is why
        // equals and hashCode trim again.
        this.tag = tag==null?null:tag.trim();
    }

    public String getTagDisplay() {
        if (!StringUtil.isEmpty(tagDisplay)) return tagDisplay;
        else if(!StringUtil.isEmpty(tag)) return tag;
        else return "";
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    /**
     * These fields are kept because both serialization methods still read and write them in
     * sequence.
     */
    @Deprecated
    private boolean isSubscribed = false;
    @Deprecated
    private int postNumber = 0;

    @Deprecated
    public int getPostNumber() {
        return postNumber;
    }

    @Deprecated
    public void setPostNumber(int postNumber) {
        this.postNumber = postNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The resource named "ob_tag_" plus the id is looked up lazily; for example, id 7 looks up
     * "ob_tag_7". Only a nonzero result is cached, so a missing resource is looked up again on
     * every call. An id that StringUtil.isEmptyId accepts returns 0 with no lookup.
     */
    public int getDrawableId(Context context) {
        if(drawableId == 0){
            if(StringUtil.isEmptyId(getId())){
                return 0;
            }else {
                drawableId=StringUtil.getDrawableResId(context,"ob_tag_"+getId());
            }
        }
        return drawableId;
    }

    @Override
    public int getListOrder() {
        return mListOrder;
    }

    @Override
    public void setListOrder(int order) {
        this.mListOrder = order;
    }

    @Override
    public String getOrderKey() {
        return getTag();
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public static class Wrapper implements Serializable{
        private static final long serialVersionUID = -7965559541453823125L;

        private ArrayList<InterestTag> items;

        public Wrapper(ArrayList<InterestTag> items) {
            this.items = items;
        }

        public void setItems(ArrayList<InterestTag> items) {
            this.items = items;
        }

        public ArrayList<InterestTag> getItems() {
            return items;
        }
    }
}
