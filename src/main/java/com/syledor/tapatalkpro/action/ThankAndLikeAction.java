/*
 * thank, like and unlike each pass their forum method name to send, which runs it through
 * ForumEngine with the post id; the answer either updates the PostData and its adapter or shows a
 * toast.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/** Thanks, likes and unlikes a post on the forum; the post and its row change once the forum agrees. */
public class ThankAndLikeAction {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public ThankAndLikeAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void thank(PostData post) {
        send("thank_post", post);
    }

    public void like(PostData post) {
        send("like_post", post);
    }

    public void unlike(PostData post) {
        send("unlike_post", post);
    }

    private void send(final String method, final PostData post) {
        ArrayList<Object> params = new ArrayList<Object>();
        // The post id goes as a String and is the only parameter.
        params.add(String.valueOf(post.getPostId()));
        new ForumEngine(new BaseEngineCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(EngineResponse response) {
                // An answer that isn't a HashMap leaves answer null, which counts as a failure
                // below.
                ResponseMap answer = response.getResponse() instanceof HashMap
                        ? new ResponseMap((HashMap<String, Object>) response.getResponse()) : null;
                // A missing result counts as true, so a successful map without it is accepted.
                if (!response.isSuccess() || answer == null || !answer.getBoolean("result", true)) {
                    // The engine's error text when the call failed or the answer wasn't a map,
                    // otherwise the forum's result_text, empty if missing.
                    StringUtil.showToast(activity, answer == null || !response.isSuccess()
                            ? response.getErrorMessage() : answer.getString("result_text", ""));
                    return;
                }
                String user = forumStatus.getCurrentUserName();
                // Anything other than thank_post or like_post is unlike_post, the only other name
                // send receives.
                if (method.equals("thank_post")) {
                    post.isThank = true;
                    // The thanker is keyed by user id, with the current user name as the value.
                    post.getThanksUsers().put(forumStatus.getUserId(), user);
                } else if (method.equals("like_post")) {
                    post.addLikeUser();
                } else {
                    post.removeLikeuser();
                }
                post.mAdapter.notifyDataSetChanged();
            }
        }, forumStatus, activity).execute(method, params);
    }
}
