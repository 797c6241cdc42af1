package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

/** A forum blog's category: the screen of the blog job, not built yet. */
public class BlogCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.blog_title);
        ((TextView) findViewById(R.id.simple_screen_text)).setText(getString(R.string.not_built_yet));
    }
}
