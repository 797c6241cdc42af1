package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

/** Choosing interests for the feed, with the app's own account service, which cannot be had here. */
public class ObChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.interests_title);
        ((TextView) findViewById(R.id.simple_screen_text)).setText(getString(R.string.not_built_yet));
    }
}
