/*
 * Each updatePrivacy call builds the profile address from params with AjaxUrlBuilder.getProfileUrl
 * and hands it, with the caller's callback, to ActionDispatcher.sendRequest, using the Context
 * kept from construction.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.AjaxUrlBuilder;

import java.util.Map;

/** Sends the user's public-profile privacy choices to the app's web API. */
public class ProfilePrivacyAction {

    private final Context context;

    public ProfilePrivacyAction(Context context) {
        this.context = context;
    }

    public void updatePrivacy(Map<String, String> params, AjaxCallback callback) {
        ActionDispatcher.sendRequest(context, AjaxUrlBuilder.getProfileUrl(context, params), callback);
    }
}
