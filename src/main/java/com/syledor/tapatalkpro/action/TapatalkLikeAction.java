/*
 * Static only: send builds the address from params with AjaxUrlBuilder.getTapatalkLikeUrl and
 * passes it to ActionDispatcher.sendRequest with no callback, so the caller hears no result.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.AjaxUrlBuilder;

import java.util.Map;

/** A like kept by the app's web API rather than the forum, for users signed in to the app. */
public final class TapatalkLikeAction {

    private TapatalkLikeAction() {}

    public static void send(Context context, Map<String, String> params) {
        ActionDispatcher.sendRequest(context, AjaxUrlBuilder.getTapatalkLikeUrl(context, params), null);
    }
}
