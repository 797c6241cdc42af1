/*
 * Hosts one settings screen in the content frame, choosing it from the launching intent's
 * "channel" extra and optional "forumstatus" extra. When the activity was started from a push
 * notification and is finishing rather than being recreated, it starts IcsEntryActivity on
 * destroy.
 */
package com.syledor.tapatalkpro.settings;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.syledor.tapatalkpro.activity.directory.ics.IcsEntryActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.push.PushConstants;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

public class SettingsActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate and checked in onDestroy.
     */
    private boolean launchedFromPush = false;
    /**
     * Kept non-null because the switch on it below throws on null.
     */
    private String channel = "";
    private ForumStatus forumStatus = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the layout is inflated with the app
        // theme.
        ThemeHelper.applyAppTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        // Defaults to false when the extra is absent.
        launchedFromPush = getIntent().getBooleanExtra(PushConstants.IntentExtras.FROM_PUSH, false);
        channel = getIntent().getStringExtra("channel");
        if (channel == null) {
            channel = "";
        }
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumstatus");
        if (channel == null) {
            channel = "";
        }

        // Each case assigns a fragment, so it is non-null by the transaction below.
        PreferenceFragment fragment = null;
        switch (channel){
            case "push_notification":
                fragment = PushNotificationMenuFragment.newInstance(this);
                break;
            case "feed_settings":
                fragment = FeedPersonalizationFragment.newInstance(this);
                break;
            // Any other channel, including the empty default, shows theme settings; passing
            // forumStatus when present, for example "feed_settings" gives feed personalization
            // while "" with a forum gives ThemeSettings.newInstance(0, forumStatus).
            default:
                if (forumStatus == null){
                    fragment = ThemeSettings.newInstance();
                }else {
                    fragment = ThemeSettings.newInstance(0, forumStatus);
                }
                break;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Adds into an empty frame and otherwise replaces what is there, such as a fragment the
        // manager restored after recreation. Either way the tag is the new fragment's hash code as
        // a string.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            transaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        } else {
            transaction.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        }

        // Does not throw if the activity's state was already saved, at the cost of losing this
        // change on restore.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes the screen, which on a push launch leads to the
            // restart in onDestroy.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When opened from a push notification, closing settings (not a rotation) starts
        // IcsEntryActivity. Any exception from starting it is swallowed.
        if (launchedFromPush && isFinishing()) {
            try {
                Intent intent = new Intent(this, IcsEntryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

}
