/*
 * Stand-in (not the real thing): the app's advertising, a service that is not rebuilt here. It
 * serves no ads.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

public final class AdManager {

    private AdManager() {}

    public static void requestAds(Context context, String page, Integer forumId, ForumStatus forumStatus) {
    }

    /** The ad to show next in a forum's lists; there is none. */
    public static TopicAdBean getAdBean(Integer forumId) {
        return null;
    }
}
