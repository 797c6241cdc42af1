/*
 * Stand-in (not the real thing): an ad shown between topics, from the app's advertising, which is
 * not rebuilt here. No ad is ever served, so none of these is ever made.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.HashMap;

public class TopicAdBean {

    public boolean isDfp() {
        return false;
    }

    public boolean isAdmobe() {
        return false;
    }

    public boolean isGemini() {
        return false;
    }

    public Object getAdNative() {
        return null;
    }

    public View getNativeAdView(HashMap<String, Object> extras, View convertView, Activity activity) {
        return new View(activity);
    }

    public View getBannerAdView(Activity activity, ViewGroup parent, AdUpdateListener listener, ForumStatus forumStatus) {
        return new View(activity);
    }
}
