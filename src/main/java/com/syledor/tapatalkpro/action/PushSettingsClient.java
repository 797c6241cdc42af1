/*
 * Every address comes from AjaxUrlBuilder with the stored Context. The two updates and
 * saveSettings go through ActionDispatcher.sendRequest with a null callback, so their callers
 * learn nothing back. Only loadSettings reads an answer, through TapatalkAjaxAction, and turns the
 * JSON into a NotifySettings for its PushSettingsCallback. getPushSettingsUrl serves both reading
 * and saving, told apart by the ServerUrl address and by whether settings are passed.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.NotifySettings;
import com.syledor.tapatalkpro.util.ServerUrl;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.net.JsonParser;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/** The user's push settings on the app's web API: app-wide ones, and each forum's. */
public class PushSettingsClient {

    private final Context context;

    public PushSettingsClient(Context context) {
        this.context = context;
    }

    /** An app-wide push setting, such as NotificationFollow, set to 1 or 0. */
    public void updatePushSetting(String key, int value) {
        ActionDispatcher.sendRequest(context, AjaxUrlBuilder.buildPushSettingUrl(context, key, value), null);
    }

    /** One of the user's other settings, set to 1 or 0. */
    public void updateSetting(String key, int value) {
        ActionDispatcher.sendRequest(context, AjaxUrlBuilder.buildSettingUrl(context, key, value), null);
    }

    public void loadSettings(int forumId, String userId, final PushSettingsCallback callback) {
        // Settings are null here, where saveSettings passes its own, so only the read address and
        // the ids go in.
        String url = AjaxUrlBuilder.getPushSettingsUrl(context, ServerUrl.pushSettingsGetUrl, forumId, userId, null);
        new TapatalkAjaxAction(context).request(url, new AjaxCallback() {
            @Override
            public void onResponse(Object response) {
                // A non-JSONObject answer returns early and the callback is never called, so a
                // caller can't tell this from a slow answer.
                if (!(response instanceof JSONObject)) {
                    return;
                }
                JsonParser answer = new JsonParser((JSONObject) response);
                NotifySettings settings = new NotifySettings();
                // Each missing key defaults to 1; e.g. an answer of just {"pm":0} gives pmPush 0
                // and the seven other fields 1.
                settings.setForumPush(answer.optInt("forum", 1));
                settings.setBlogPush(answer.optInt("blog", 1));
                settings.setPmPush(answer.optInt("pm", 1));
                settings.setSubscribedPush(answer.optInt("sub", 1));
                settings.setLikePush(answer.optInt("like", 1));
                settings.setQuotePush(answer.optInt("quote", 1));
                settings.setMentionPush(answer.optInt("mention", 1));
                settings.setNewTopicPush(answer.optInt("newtopic", 1));
                callback.onSettingsLoaded(settings);
            }

            // The request can't be cancelled through this callback: isCancelled is always false
            // and setCancelled ignores its argument.
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void setCancelled(boolean cancelled) {
            }
        });
    }

    /** Sends the settings that are not -1. */
    public void saveSettings(int forumId, String userId, NotifySettings settings) {
        ActionDispatcher.sendRequest(context,
                AjaxUrlBuilder.getPushSettingsUrl(context, ServerUrl.pushSettingsUpdateUrl, forumId, userId, settings), null);
    }
}
