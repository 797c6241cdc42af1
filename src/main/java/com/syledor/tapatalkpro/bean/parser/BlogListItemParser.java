/*
 * Turns one JSON post of a blog list into a BlogListItem. The post's own fields come from the
 * top-level object and the author's id, name and avatar from its nested "author" object. Each read
 * passes a default, so a missing key gives an empty string, or "0" for the time.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tools.net.JsonParser;

import org.json.JSONObject;

/** Reads a blog post of a forum blog's list (its CMS answer). */
public final class BlogListItemParser {

    private BlogListItemParser() {}

    public static BlogListItem parse(JSONObject object) {
        JsonParser blog = new JsonParser(object);
        // optJSONObject gives null when "author" is absent or not an object, and the author fields
        // are then read through a parser built on that null.
        JsonParser author = new JsonParser(object.optJSONObject("author"));
        BlogListItem item = new BlogListItem();
        item.setBlogId(blog.optString("blog_id", ""));
        item.setBlogTitle(blog.optString("title", ""));
        item.setPreview(blog.optString("preview", ""));
        item.setPreviewImage(blog.optString("preview_image", ""));
        item.setSharedLink(blog.optString("link", ""));
        // The time stays text here. The "0" default keeps it parseable as a number by readers that
        // call Long.parseLong on it.
        item.setTimeStamp(blog.optString("timestamp", "0"));
        item.setUserId(author.optString("user_id", ""));
        item.setUserName(author.optString("name", ""));
        item.setAvatar(author.optString("avatar", ""));
        return item;
    }
}
