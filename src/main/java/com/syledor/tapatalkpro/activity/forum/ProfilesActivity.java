package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

/** A forum user's profile: their name and avatar as the opening screen passed them. */
public class ProfilesActivity extends BaseActivity {
    /** The forum the profile belongs to, set by whoever opens the profile. */
    public static com.syledor.tapatalkpro.bean.ForumStatus forumStatus;
    /** Whether the user may attach files to messages sent from this profile. */
    public boolean canUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.profile_title);
        ((TextView) findViewById(R.id.simple_screen_text)).setText(getIntent().getStringExtra("iconusername"));
    }
}
