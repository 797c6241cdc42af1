/*
 * Shows a fixed screen with the profile title and a message that the public profile is
 * unavailable; no request is made.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

/** A user's profile with the app's own account service, which cannot be had here: it shows that no such profile is available. */
public class PublicProfilesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared simple-screen layout, whose one text view gets the message.
        setContentView(R.layout.simple_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.profile_title);
        ((TextView) findViewById(R.id.simple_screen_text)).setText(getString(R.string.public_profile_unavailable));
    }
}
