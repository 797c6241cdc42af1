/*
 * Stand-in (not the real thing): part of the app's advertising, a service that is not rebuilt
 * here. Receives the ads for a page.
 */
package com.syledor.tapatalkpro.ads;

import java.util.ArrayList;

public interface AdsCallback {

    void OnAdsLoaded(ArrayList<PostAdbean> ads);
}
