/*
 * Sends one web API request per call and keeps no state between calls.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

/** Sends a call to the app's web API whose answer the caller may not need. */
public final class ActionDispatcher {

    private ActionDispatcher() {}

    public static void sendRequest(Context context, String url, AjaxCallback callback) {
        // A new TapatalkAjaxAction for each request, with the caller's callback passed on as
        // given, null included.
        new TapatalkAjaxAction(context).request(url, callback);
    }
}
