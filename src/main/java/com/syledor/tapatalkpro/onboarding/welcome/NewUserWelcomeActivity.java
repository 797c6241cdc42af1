package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

/** The welcome of a new account with the app's own account service, which cannot be had here. */
public class NewUserWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.welcome_title);
        ((TextView) findViewById(R.id.simple_screen_text)).setText(getString(R.string.not_built_yet));
    }
}
