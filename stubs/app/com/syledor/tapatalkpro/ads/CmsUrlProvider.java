/*
 * Stand-in (not the real thing): fetches the ads for a forum's page from the app's advertising,
 * a service that is not rebuilt here. It hands over no ads.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;

public class CmsUrlProvider {

    private final AdsCallback callback;

    public CmsUrlProvider(Activity activity, ForumStatus forumStatus, AdsCallback callback) {
        this.callback = callback;
    }

    public void loadAds(Integer forumId, String page, String type, ForumStatus forumStatus, int count) {
        callback.OnAdsLoaded(new ArrayList<PostAdbean>());
    }
}
