/*
 * Keeps fetched answers as serialized files under an "answers" folder in the app cache, one file
 * per key. A single shared instance is created lazily and built again when the given context's
 * cache folder is not the one it uses. JSON answers are stored as text and parsed back on read.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;

/** Answers the app fetched, kept on the device by key, so a screen can show them before a refresh. */
public final class ForumCacheManager {

    private static ForumCacheManager instance;
    private final File dir;

    private ForumCacheManager(Context context) {
        dir = new File(context.getCacheDir(), "answers");
        dir.mkdirs();
    }

    public static synchronized ForumCacheManager getInstance(Context context) {
        // Rebuilds the instance when the cache folder path of this context does not begin the
        // stored folder's path.
        if (instance == null || !instance.dir.getPath().startsWith(context.getCacheDir().getPath())) {
            instance = new ForumCacheManager(context);
        }
        return instance;
    }

    private String file(String key) {
        // The file name comes from the key's hash code, so two keys with equal hash codes share
        // one file and overwrite each other.
        return new File(dir, "k" + String.valueOf(key).hashCode()).getPath();
    }

    public void put(String key, Serializable value) {
        ForumCache.saveForums(file(key), value);
    }

    /** Keeps a JSON answer as its text. */
    public void put(String key, JSONObject value) {
        // Stored as its text, since JSONObject is not Serializable; getJsonObject parses the text
        // back.
        put(key, value.toString());
    }

    public Object get(String key) {
        return ForumCache.loadForums(file(key));
    }

    public JSONObject getJsonObject(String key) {
        Object value = get(key);
        try {
            // Only a stored string is parsed. Anything else, a missing entry or text that is not
            // valid JSON gives null.
            return value instanceof String ? new JSONObject((String) value) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
