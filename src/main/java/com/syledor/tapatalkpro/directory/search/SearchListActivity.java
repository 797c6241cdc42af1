package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

/** Searching the forum directory of the app's web service: the screen of the search job, not built yet. */
public class SearchListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.search_title);
        ((TextView) findViewById(R.id.simple_screen_text)).setText(getString(R.string.not_built_yet));
    }
}
