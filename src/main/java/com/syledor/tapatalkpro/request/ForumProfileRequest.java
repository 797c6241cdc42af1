/*
 * The constructor collects the three query values, and execute hands the built profile URL to
 * ActionDispatcher with no callback, so nothing reads the answer here.
 */
package com.syledor.tapatalkpro.request;

import android.content.Context;

import com.syledor.tapatalkpro.action.ActionDispatcher;
import com.syledor.tools.net.AjaxUrlBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/** After following an app user, tells the web API the forum account they were followed from. */
public class ForumProfileRequest {

    private final Context context;
    /**
     * A LinkedHashMap keeps the keys in the order they are put.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ForumProfileRequest(Context context, String userName, String auid, String displayName) {
        this.context = context;
        params.put("target_au_id", auid);
        params.put("forum_username", userName);
        params.put("display_name", displayName);
    }

    public void execute() {
        ActionDispatcher.sendRequest(context, AjaxUrlBuilder.getProfileUrl(context, params), null);
    }
}
