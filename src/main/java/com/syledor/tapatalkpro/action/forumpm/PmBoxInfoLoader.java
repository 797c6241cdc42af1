/*
 * Looks up the ids of the inbox and the sent box with one get_box_info request and reports both to
 * a BoxInfoListener. The loader is its own engine callback: loadBoxInfo starts the request, and
 * onResponse scans the returned boxes by type. It then calls the listener once the response passes
 * checkResponse. The loading, refreshing and loading-more members satisfy ActionCallback, and of
 * these only loading holds state.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ResponseChecker;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;

import java.util.ArrayList;
import java.util.HashMap;

public final class PmBoxInfoLoader implements ActionCallback {
    private Activity activity;
    private ForumEngine engine;
    private ForumStatus forumStatus;
    private boolean loading;
    private BoxInfoListener listener;
    private String inboxId;
    private String sentId;

    public PmBoxInfoLoader(ForumStatus forumStatus, Activity activity) {
        engine = new ForumEngine(this, forumStatus, activity);
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * Clears the loading flag and sends the request with no parameters. The ids arrive later
     * through onResponse.
     */
    public final void loadBoxInfo() {
        loading = false;
        ArrayList<Object> params = new ArrayList<Object>();
        engine.execute("get_box_info", params);
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void setRefreshing(boolean refreshing) {
    }

    public final boolean isRefreshing() {
        return false;
    }

    public final void onResponse(EngineResponse response) {
        if (ResponseChecker.checkResponse(response, activity, forumStatus,
                engine, false, this)) {
            try {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> result = (HashMap<String, Object>) response
                        .getResponse();

                Object[] items = null;

                // Boxes are read from "posts" when present, otherwise from "list". Each entry with
                // box_type INBOX or SENT sets the matching id, so a later entry of the same type
                // replaces an earlier one.
                if (result.containsKey("posts")) {
                    items = (Object[]) result.get("posts");
                } else {
                    items = (Object[]) result.get("list");
                }
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> item = (HashMap<String, Object>) items[i];
                        if (item.containsKey("box_type")) {
                            if (item.get("box_type").equals("INBOX"))
                                inboxId = (String) item.get("box_id");
                            else if (item.get("box_type").equals("SENT"))
                                sentId = (String) item.get("box_id");
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Parsing errors are ignored, so the listener still runs with whatever ids were found.
            // Either id can be null if absent, or can keep a value from an earlier response.
            if (listener != null)
                listener.onBoxInfoLoaded(inboxId, sentId);
        }
    }

    public final boolean isLoadingMore() {
        return false;
    }

    public final void setLoadingMore(boolean loadingMore) {
    }

    public final void setListener(BoxInfoListener listener) {
        this.listener = listener;
    }
}
