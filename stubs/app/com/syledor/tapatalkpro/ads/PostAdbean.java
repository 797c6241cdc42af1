/*
 * Stand-in (not the real thing): an ad shown between posts, from the app's advertising, which is
 * not rebuilt here. No ad is ever served, so none of these is ever made.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;

public class PostAdbean {

    public View getPtBannerAdView(Activity activity, ViewGroup parent, Object adapter, ForumStatus forumStatus, Object extras) {
        return new View(activity);
    }
}
