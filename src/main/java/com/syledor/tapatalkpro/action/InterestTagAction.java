/*
 * Builds tag URLs with AjaxUrlBuilder.getTagUrl and sends them with no callback, so the caller
 * never learns whether they worked.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;

import com.syledor.tapatalkpro.util.ServerUrl;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxUrlBuilder;

/** Tells the app's web API about the user's interests. */
public class InterestTagAction {

    private final Context context;

    public InterestTagAction(Context context) {
        this.context = context;
    }

    /** An interest's switch (field 0: in the feed, 1: on the public profile), for an encoded tag. */
    public void updateTag(String encodedTag, int field, int value) {
        ActionDispatcher.sendRequest(context, AjaxUrlBuilder.getTagUrl(context, ServerUrl.tagsUpdateUrl, encodedTag, field, value), null);
    }

    public void follow(InterestTag tag) {
        // Encodes the tag itself, unlike updateTag, which takes it already encoded; sends field 0
        // with value 1.
        ActionDispatcher.sendRequest(context,
                AjaxUrlBuilder.getTagUrl(context, ServerUrl.tagsSubscribeUrl, StringUtil.encode(tag.getTag()), 0, 1), null);
    }

    public void unfollowInterest(String tag) {
        // Takes the raw tag text and encodes it; sends field 0 with value 0.
        ActionDispatcher.sendRequest(context,
                AjaxUrlBuilder.getTagUrl(context, ServerUrl.tagsUnsubscribeUrl, StringUtil.encode(tag), 0, 0), null);
    }
}
