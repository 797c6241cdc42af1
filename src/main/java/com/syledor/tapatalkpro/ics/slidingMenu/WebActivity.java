/*
 * Shows one web page as the whole screen. The WebView is made in code as the only content, the
 * title comes from the intent's title extra, and the url extra is loaded.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;
import android.webkit.WebView;

import com.syledor.tools.activity.BaseActivity;

/** A page of the web inside the app: the extra "url", under the extra "title". */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        setTitle(getIntent().getStringExtra("title"));
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
