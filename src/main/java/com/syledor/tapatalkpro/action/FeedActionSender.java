/*
 * Builds the feed-action URL from the bean and sends it without waiting for an answer.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumInfoBean;
import com.syledor.tools.net.AjaxUrlBuilder;

/** Tells the app's web API what the user did with a feed topic. */
public final class FeedActionSender {

    private FeedActionSender() {}

    public static void send(Context context, ForumInfoBean bean) {
        // The callback is null, so the answer is never read.
        ActionDispatcher.sendRequest(context, AjaxUrlBuilder.getFeedActionUrl(context, bean), null);
    }
}
