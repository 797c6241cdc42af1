/*
 * The setup block runs only while VersionPrefs says the welcome hasn't been seen; either way the
 * home starts and the launcher finishes.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.VersionPrefs;

/**
 * The launcher. On the first start it marks the user as new, so that the home shows its hints
 * once; then it opens the home and closes.
 */
public class IcsEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!VersionPrefs.hasViewedWelcome()) {
            PreferenceHelper.getDefaultPrefs(this).edit()
                    .putBoolean(PreferenceHelper.newUserForTapatalk, true).commit();
            // Sets the account, explore and notification hint flags to true in the hint prefs; the
            // home asks HintManager for the account and explore hints.
            PreferenceHelper.getHintPrefs(this).edit()
                    .putBoolean("show_hints_isshow_accounthintview", true)
                    .putBoolean("show_hints_isshow_explorehintview", true)
                    .putBoolean("show_hints_isshow_notificationview", true)
                    .commit();
            VersionPrefs.setHasViewedWelcome(true);
        }
        startActivity(new Intent(this, AccountEntryActivity.class));
        // finish drops the launcher from the back stack, so Back from the home doesn't return
        // here.
        finish();
    }
}
