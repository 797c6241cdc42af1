/*
 * Builds follow, unfollow and follow-check URLs through AjaxUrlBuilder and sends them with
 * ActionDispatcher. follow and unfollow pass the caller's callback straight on, while
 * checkFollowStatus reads the JSON answer itself into a FollowCheckResult holding one bean for
 * each entry of the answer's list.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.util.ServerUrl;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.BaseAjaxCallback;
import com.syledor.tools.net.AjaxUrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Follows and unfollows forum users through the app's web API. */
public class FollowAction {

    public static void follow(Context context, String forumId, String userId, String auid, String userName,
                              int adminAuid, String adminName, AjaxCallback callback) {
        // The add URL carries the forum id, the user id and the user name.
        ActionDispatcher.sendRequest(context,
                AjaxUrlBuilder.getFollowUrl(context, ServerUrl.followAddUrl, forumId, userId, userName), callback);
    }

    /**
     * Whether the app's user follows each forum user; userIds are "forumId-userId" pairs joined
     * by commas. A failed call gives the callback nothing.
     */
    public void checkFollowStatus(Context context, String userIds, final FollowCheckCallback callback) {
        // For example, userIds "12-345,12-678" asks about users 345 and 678 of forum 12.
        ActionDispatcher.sendRequest(context, AjaxUrlBuilder.getFollowCheckUrl(context, userIds), new BaseAjaxCallback() {
            @Override
            public void onResponse(Object response) {
                if (!(response instanceof JSONObject)) {
                    return;
                }
                FollowCheckResult result = new FollowCheckResult();
                // Missing keys fall back to the org.json defaults: false for result and an empty
                // string for result_text.
                result.setSuccess(((JSONObject) response).optBoolean("result"));
                result.setMessage(((JSONObject) response).optString("result_text"));
                ArrayList<ProfilesCheckFollowBean> beans = new ArrayList<ProfilesCheckFollowBean>();
                JSONArray list = ((JSONObject) response).optJSONArray("list");
                // With no list in the answer the loop never runs, and the callback still gets a
                // result with an empty bean list.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject user = list.optJSONObject(i);
                    ProfilesCheckFollowBean bean = new ProfilesCheckFollowBean();
                    bean.setUid(user.optString("uid"));
                    bean.setFid(user.optString("fid"));
                    bean.setIs_following(user.optBoolean("is_following"));
                    // The answer's au_id key fills the target au id.
                    bean.setTarget_au_id(user.optString("au_id"));
                    bean.setTid(user.optBoolean("is_tid"));
                    bean.setVipStatus(user.optString("vip"));
                    bean.setUsername(user.optString("username"));
                    bean.setDisplay_name(user.optString("display_name"));
                    // followers falls back to 0 when missing; vip, username and display_name fall
                    // back to an empty string.
                    bean.setFollowers(user.optInt("followers"));
                    beans.add(bean);
                }
                result.setFollowBeans(beans);
                callback.onResult(result);
            }
        });
    }

    public static void unfollow(Context context, String forumId, String userId, String auid, AjaxCallback callback) {
        // Uses the same URL builder as follow, with an empty string in the user-name slot.
        ActionDispatcher.sendRequest(context,
                AjaxUrlBuilder.getFollowUrl(context, ServerUrl.followRemoveUrl, forumId, userId, ""), callback);
    }
}
