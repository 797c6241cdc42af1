/*
 * Pairs the answer callback with a cancel flag the callback keeps itself.
 */
package com.syledor.tools.net;

/** Receives the JSON answer of the app's web API (a JSONObject, or null when the call failed). */
public interface AjaxCallback {

    void onResponse(Object response);

    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
