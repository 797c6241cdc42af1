/*
 * Keeps its TapatalkIdWebviewActivity to reach progressDialog and dismissDialog from
 * onPageFinished.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Takes the loading spinner (dialog 1000) away once the account page has loaded. */
final class TapatalkIdWebViewClient extends WebViewClient {

    private final TapatalkIdWebviewActivity activity;

    TapatalkIdWebViewClient(TapatalkIdWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The check keeps a page that finishes more than once, as after a redirect, from
        // dismissing a dialog that isn't showing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.dismissDialog(1000);
        }
    }
}
