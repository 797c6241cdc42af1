/*
 * Tests SettingsActivity: every sub-screen opens from the settings home, the chosen theme reaches
 * a screen launched afterwards, and a screen opened from a push leads back to the app's entry
 * activity only once it is closed. settings() launches the activity with a "channel" extra that
 * picks what it shows, and screen() takes the PreferenceFragment held in content_frame.
 * assertPlainWords is applied to each opened screen to reject texts that read like resource key
 * names instead of words.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private WebApiServer webApi;

    @Before
    public void startWebApi() throws Exception {
        // Fetched before each test, so the web API server is running before any settings screen
        // launches.
        webApi = AppHost.webApi();
    }

    /**
     * The "settings" channel gives the home list; other channels, such as "push_notification",
     * give other content.
     */
    static Activity settings(String channel) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("channel", channel);
        return AppHost.launch(intent);
    }

    static PreferenceFragment screen(Activity activity) {
        // The cast fails if content_frame holds a fragment of another kind, which is why
        // assertPlainWords checks with instanceof first.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The texts a screen shows: its bar's title and every title and summary of its settings. None
     * may be a resource name respelled: "… title", "… des", words run together, a name in capitals.
     */
    static void assertPlainWords(Activity activity) {
        List<CharSequence> texts = new ArrayList<CharSequence>();
        // The action bar title is always checked. The cast requires an AppCompatActivity.
        texts.add(((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getTitle());
        if (activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PreferenceFragment) {
            collect(screen(activity).getPreferenceScreen(), texts);
        }
        for (CharSequence text : texts) {
            // A null summary becomes "null", which matches none of the three patterns, so settings
            // without a summary pass.
            String shown = String.valueOf(text);
            // Three checks. The first is a whole word title, des, description or label in any
            // case. The second is sixteen or more lowercase letters in a row, as keys run together
            // would give. The third is two or more all-capital words. For example "Time format"
            // passes, while "TIME FORMAT" and "timeformatsetting" fail.
            assertFalse(shown, shown.matches("(?is).*\\b(title|des|description|label)\\b.*")
                    || shown.matches("(?s).*[a-z]{16,}.*") || shown.matches("[A-Z]+( [A-Z]+)+"));
        }
    }

    private static void collect(PreferenceGroup group, List<CharSequence> texts) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            // Section titles are shown in capitals by design.
            boolean section = group.getPreference(i) instanceof PreferenceGroup;
            // Lowercasing section titles keeps them out of the all-capitals check while the other
            // two checks still apply.
            texts.add(section ? String.valueOf(group.getPreference(i).getTitle()).toLowerCase() : group.getPreference(i).getTitle());
            texts.add(group.getPreference(i).getSummary());
            // Recursing into groups checks settings nested inside categories as well.
            if (group.getPreference(i) instanceof PreferenceGroup) {
                collect((PreferenceGroup) group.getPreference(i), texts);
            }
        }
    }

    @Test
    public void everySettingsScreenOpensFromTheSettingsHome() throws Exception {
        // Fragment simple names; each home entry's key is "open_" followed by the name.
        String[] screens = {"EmailNotificationSettingsFragment", "PublicProfileSettingsFragment",
                "EditDiscussionCardSettingsFragment", "EditDiscussionViewSettingsFragment",
                "SlowConnectionSettingsFragment", "TimeFormatSettingsFragment"};
        for (String name : screens) {
            Activity activity = settings("settings");
            PreferenceFragment home = screen(activity);
            Preference entry = home.findPreference("open_" + name);
            // Calls the click listener directly instead of tapping a list row.
            // executePendingTransactions then makes the fragment swap happen before the class name
            // is read.
            entry.getOnPreferenceClickListener().onPreferenceClick(entry);
            activity.getFragmentManager().executePendingTransactions();
            // The condition is already true, so this call is used only for the idling it does
            // before returning.
            AppHost.idleUntil(() -> true);
            assertEquals(name, screen(activity).getClass().getSimpleName());
            assertPlainWords(activity);
        }
        // These two entries start a new SettingsActivity with their own channel instead of
        // swapping the fragment. Robolectric only records the intent, so the test launches it by
        // hand.
        for (String channel : new String[] {"push_notification", "feed_settings"}) {
            Activity activity = settings("settings");
            Preference entry = screen(activity).findPreference("open_" + channel);
            entry.getOnPreferenceClickListener().onPreferenceClick(entry);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(channel, next.getStringExtra("channel"));
            Activity opened = AppHost.launch(next);
            assertTrue(opened instanceof SettingsActivity);
            assertPlainWords(opened);
        }
    }

    @Test
    public void theChosenThemeAppliesToTheScreens() throws Exception {
        Activity activity = settings("settings");
        Preference theme = screen(activity).findPreference(ThemeSettings.THEME_KEY);
        // Calling the change listener directly does not store the value, so setValue follows it,
        // and only then does isDarkTheme read "dark".
        theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "dark");
        ((android.preference.ListPreference) theme).setValue("dark");
        assertTrue(ThemeSettings.isDarkTheme(activity));

        // A screen launched afterwards must resolve colorPrimary to text_black under the dark
        // theme.
        Activity again = settings("settings");
        android.util.TypedValue background = new android.util.TypedValue();
        again.getTheme().resolveAttribute(R.attr.colorPrimary, background, true);
        assertEquals(again.getResources().getColor(R.color.text_black), background.data);
    }

    @Test
    public void settingsOpenedFromAPushReturnToTheAppOnlyWhenClosed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("channel", "push_notification").putExtra("from_push", true);
        org.robolectric.android.controller.ActivityController<SettingsActivity> controller =
                org.robolectric.Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // Recreating, as on a configuration change, must not send the user to the entry activity.
        controller.recreate();
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        // Only a real close, with finish followed by destroy, records the start of the entry
        // activity.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals("com.syledor.tapatalkpro.activity.directory.ics.IcsEntryActivity",
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
