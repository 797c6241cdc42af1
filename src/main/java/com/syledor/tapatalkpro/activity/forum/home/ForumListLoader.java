/*
 * Reads a cached subforum list and loads a fresh one from a URL of the app's web API.
 * getCachedForums must run first: it sets the cache key that loadForums writes each non-empty page
 * under. A loader that was never asked for its cache therefore saves nothing.
 */
package com.syledor.tapatalkpro.activity.forum.home;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tools.net.BaseAjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A forum's subforums as the app's web API lists them, a page at a time, kept on the device for
 * the next start.
 */
public class ForumListLoader {

    /** Told when a page of subforums came in, with the number the web API holds in all. */
    public interface AjaxLoadListener {
        void notifyChange(ArrayList<Forum> forums, int resultCount);
    }

    private final Context context;
    private String cacheKey;

    public ForumListLoader(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Forum> getCachedForums(String url, String userName) {
        // The shared cache key for this URL and user gets "_forumlist" appended, keeping it apart
        // from the board list stored under the plain key.
        cacheKey = ForumCache.getCacheKey(context, url, userName) + "_forumlist";
        Object cached = ForumCache.loadForums(cacheKey);
        return cached instanceof ArrayList ? (ArrayList<Forum>) cached : null;
    }

    public void loadForums(String url, int page, final AjaxLoadListener listener) {
        new TapatalkAjaxAction(context).request(url, new BaseAjaxCallback() {
            @Override
            public void onResponse(Object response) {
                // Anything but a JSON object is dropped and the listener is never called.
                if (!(response instanceof JSONObject)) {
                    return;
                }
                JSONArray list = ((JSONObject) response).optJSONArray("forums");
                ArrayList<Forum> forums = new ArrayList<Forum>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    Forum forum = new Forum();
                    // Only id and name are read; optString gives an empty string for a missing
                    // key.
                    forum.setId(item.optString("forum_id"));
                    forum.setName(item.optString("forum_name"));
                    forums.add(forum);
                }
                // An empty page never reaches the cache.
                if (cacheKey != null && forums.size() > 0) {
                    ForumCache.saveForums(cacheKey, forums);
                }
                // total falls back to the page's size; e.g. 12 forums and no total report 12.
                listener.notifyChange(forums, ((JSONObject) response).optInt("total", forums.size()));
            }
        });
    }
}
