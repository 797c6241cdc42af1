/*
 * Asks the forum directory search for matches by forum id or by address, and turns each entry of
 * the answer's forums array into a TapatalkForum. Every lookup goes through the one private load
 * method, so each answer reaches its callback as a single list.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ServerUrl;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Finds forums in the app's forum directory, by id or by address. */
public class ForumLoader {

    private final Context context;

    public ForumLoader(Context context) {
        this.context = context;
    }

    public void loadForums(String forumId, ForumListCallback callback) {
        // Searches the fid field with the id exactly as given.
        load(AjaxUrlBuilder.getForumSearchUrl(context, "fid", forumId), callback);
    }

    public void loadForum(String forumId, ForumListCallback callback) {
        // Sends the same request as loadForums, so the callback still gets a list.
        loadForums(forumId, callback);
    }

    public void loadForumsByUrl(String url, ForumListCallback callback) {
        // Searches the url field instead of fid.
        load(AjaxUrlBuilder.getForumSearchUrl(context, "url", url), callback);
    }

    private void load(String url, final ForumListCallback callback) {
        new TapatalkAjaxAction(context).request(url, new AjaxCallback() {
            @Override
            public void onResponse(Object response) {
                ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
                // An answer that is not a JSON object, or that has no forums array, gives an empty
                // list, so to the callback a failed request looks the same as a search with no
                // matches.
                JSONArray list = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("forums") : null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    forums.add(parseForum(list.optJSONObject(i)));
                }
                callback.onForumsLoaded(forums);
            }

            @Override
            public boolean isCancelled() {
                // Never reports itself as cancelled, and setCancelled below ignores its argument.
                return false;
            }

            @Override
            public void setCancelled(boolean cancelled) {
            }
        });
    }

    /** A forum of the app's directory, as the web API gives it. */
    public static TapatalkForum parseForum(JSONObject item) {
        // Missing fields take the org.json defaults, 0 for numbers and an empty string for text,
        // except logo, which stays null; {"id":7,"name":"X"} gives id 7, name X, url "", a null
        // icon and 0 threads.
        TapatalkForum forum = new TapatalkForum();
        forum.setId(item.optInt("id"));
        forum.setName(item.optString("name"));
        forum.setUrl(item.optString("url"));
        forum.setIconUrl(item.optString("logo", null));
        forum.setDescription(item.optString("description"));
        forum.setSiteType(item.optInt("site_type"));
        forum.setTotalThreads(item.optInt("threads"));
        forum.setTapatalkUserCount(item.optInt("followers"));
        return forum;
    }
}
