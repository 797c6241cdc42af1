/*
 * Sends the prefetch_account method through ForumEngine with the email as its one parameter, and
 * turns the answer into a PrefetchAccountInfo for the callback. Every answer ends in exactly one
 * callback call. It is a failure when the call did not go through, the answer is not a map, or its
 * result is false, and a success otherwise.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tools.net.ResponseMap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks a forum (prefetch_account) whether it has a user for an email, and which custom fields it
 * wants for a new account.
 */
public class AccountInfoFetcher {

    private final ForumStatus forumStatus;
    private final Activity activity;

    public AccountInfoFetcher(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public void fetch(String email, final AccountInfoCallback callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        // The email goes as UTF-8 bytes, and a null email is sent as an empty byte array rather
        // than throwing here.
        params.add((email == null ? "" : email).getBytes(Charset.forName("UTF-8")));
        new ForumEngine(new BaseEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                    callback.onAccountInfoFailed(response.getErrorMessage());
                    return;
                }
                HashMap<String, Object> answer = (HashMap<String, Object>) response.getResponse();
                ResponseMap map = new ResponseMap(answer);
                // A missing result counts as success. Only an explicit false stops here, and it
                // passes on the forum's result_text.
                if (!map.getBoolean("result", true)) {
                    callback.onAccountInfoFailed(map.getString("result_text", ""));
                    return;
                }
                PrefetchAccountInfo info = new PrefetchAccountInfo();
                info.hasUser = map.getBoolean("has_user");
                info.userName = map.getString("login_name", "");
                // Read from the raw map because the fields come as an array of maps. Anything
                // else, including a missing key, leaves the list empty.
                Object fields = answer.get("custom_register_fields");
                if (fields instanceof Object[]) {
                    for (Object field : (Object[]) fields) {
                        // Each element is cast to a map, so every entry of the array must be one.
                        info.customFields.add(CustomRegisterField.from((HashMap<String, Object>) field));
                    }
                }
                callback.onAccountInfoLoaded(info);
            }
        }, forumStatus, activity).execute("prefetch_account", params);
    }
}
