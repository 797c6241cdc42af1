package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private WebApiServer webApi;

    @Before
    public void startWebApi() throws Exception {
        webApi = AppHost.webApi();
    }

    static Activity settings(String channel) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("channel", channel);
        return AppHost.launch(intent);
    }

    static PreferenceFragment screen(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void everySettingsScreenOpensFromTheSettingsHome() throws Exception {
        String[] screens = {"EmailNotificationSettingsFragment", "PublicProfileSettingsFragment",
                "EditDiscussionCardSettingsFragment", "EditDiscussionViewSettingsFragment",
                "SlowConnectionSettingsFragment", "TimeFormatSettingsFragment"};
        for (String name : screens) {
            Activity activity = settings("settings");
            PreferenceFragment home = screen(activity);
            Preference entry = home.findPreference("open_" + name);
            entry.getOnPreferenceClickListener().onPreferenceClick(entry);
            activity.getFragmentManager().executePendingTransactions();
            AppHost.idleUntil(() -> true);
            assertEquals(name, screen(activity).getClass().getSimpleName());
        }
        for (String channel : new String[] {"push_notification", "feed_settings"}) {
            Activity activity = settings("settings");
            Preference entry = screen(activity).findPreference("open_" + channel);
            entry.getOnPreferenceClickListener().onPreferenceClick(entry);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(channel, next.getStringExtra("channel"));
            assertTrue(AppHost.launch(next) instanceof SettingsActivity);
        }
    }

    @Test
    public void theChosenThemeAppliesToTheScreens() throws Exception {
        Activity activity = settings("settings");
        Preference theme = screen(activity).findPreference(ThemeSettings.THEME_KEY);
        theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "dark");
        ((android.preference.ListPreference) theme).setValue("dark");
        assertTrue(ThemeSettings.isDarkTheme(activity));

        Activity again = settings("settings");
        android.util.TypedValue background = new android.util.TypedValue();
        again.getTheme().resolveAttribute(R.attr.colorPrimary, background, true);
        assertEquals(again.getResources().getColor(R.color.text_black), background.data);
    }
}
