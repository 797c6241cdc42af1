/*
 * Opens the page named by the intent's "change_url" extra in a WebView, under the "title" extra in
 * the toolbar. JavaScript, built-in zoom and file access are enabled, and TapatalkIdWebViewClient
 * is given this activity. A spinner progress dialog is shown as soon as loading starts. It is
 * built through the managed-dialog path: showDialog(1000) calls onCreateDialog, which keeps a
 * reference to the dialog in progressDialog. The Up button finishes the activity.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

public class TapatalkIdWebviewActivity extends BaseActivity {

    WebView webView;
    boolean initialized = false;
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect before any view is
        // inflated.
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_webview);
        setToolbar(findViewById(R.id.ad_webview_toolbar));
        ActionBar bar = getSupportActionBar();

        // getSupportActionBar is expected to return the toolbar set just above, and it is used
        // here without a null check.
        bar.setDisplayHomeAsUpEnabled(true);
        WebSettings webSettings;
        webView = (WebView) findViewById(R.id.ad_web);
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        initialized = true;
        webView.setWebViewClient(new TapatalkIdWebViewClient(this));
        String url = getIntent().getStringExtra("change_url");
        String title = getIntent().getStringExtra("title");
        bar.setTitle(title);
        webView.loadUrl(url);
        // The id 1000 must match the case in onCreateDialog, or no dialog is built.
        showDialog(1000);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Returning false reports every other item as unhandled.
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;
        switch (id) {
            case 1000:
                dialog = new ProgressDialog(TapatalkIdWebviewActivity.this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(getResources()
                        .getString(R.string.loading));
                // A reference to the dialog is kept in progressDialog.
                progressDialog = dialog;
                break;
        }
        // For any id other than 1000, this returns null.
        return dialog;
    }



}
