/*
 * A single welcome screen whose only action leads on to ObChooseActivity.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.ui.ObHeaderView;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

/** A short welcome to the feed; Next goes on to choosing interests and forums. */
public class NewUserWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever theme it sets is in place
        // when the layout is inflated.
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_welcome);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.welcome_title);
        ((ObHeaderView) findViewById(R.id.ob_header)).setText(R.string.ob_welcome_title);
        findViewById(R.id.ob_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewUserWelcomeActivity.this, ObChooseActivity.class));
                // finish removes this screen, so back from the choosing screen does not return to
                // the welcome.
                finish();
            }
        });
    }
}
