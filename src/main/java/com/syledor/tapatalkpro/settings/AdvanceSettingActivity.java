/*
 * Picks one preference fragment from the channel extra and shows it in the content frame under the
 * toolbar.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

/**
 * The settings screens that open from another one, chosen by the "channel" extra: a site's feed
 * settings, the followed sites for notifications, the app's push settings, one forum's push
 * settings.
 */
public class AdvanceSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        String channel = getIntent().getStringExtra("channel");
        PreferenceFragment fragment;
        // A null channel is switched on as an empty string, because a string switch on null throws
        // NullPointerException. It then falls to the default, as any unknown channel does.
        switch (channel == null ? "" : channel) {
            case "site_feedsettings":
                fragment = FeedSettingsFragment.newInstance();
                break;
            case "forum_list_notification":
                fragment = PushSettingsFragment.newInstance();
                break;
            case "forum_notification":
                // Only this channel also reads the forum_name extra.
                fragment = ForumPushSettingsFragment.newInstance(getIntent().getStringExtra("forum_name"));
                break;
            default:
                fragment = NotificationSettingsFragment.newInstance();
                break;
        }
        // The fragment is built on every creation but added only the first time. After recreation
        // the fragment manager restores the shown one, and the new one goes unused.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the activity outright instead of going back.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
