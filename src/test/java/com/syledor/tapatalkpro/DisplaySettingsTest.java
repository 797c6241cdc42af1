/*
 * Checks under Robolectric that the display settings screens store their choices where the app's
 * static readers read them, and that the email and public-profile screens send their choices to
 * the WebApiServer. Each test reaches a screen through open, which clicks the matching open_ row
 * on the settings home. It then changes a value through tap, which clicks that preference's row in
 * the list as a user would. The WebApiServer is taken from AppHost before each test so that the
 * second test can read what was recorded for this device.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.syledor.tapatalkpro.settings.EditDiscussionCardSettingsFragment;
import com.syledor.tapatalkpro.settings.SlowConnectionSettingsFragment;
import com.syledor.tapatalkpro.settings.TimeFormatSettingsFragment;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest {

    /**
     * Read through section(deviceId, name) to see what the app sent for this device, for example
     * the settings section.
     */
    private WebApiServer webApi;

    @Before
    public void startWebApi() throws Exception {
        webApi = AppHost.webApi();
    }

    /** Opens a settings screen from the settings home, as its row does. */
    private static Activity open(String screen) throws Exception {
        Activity activity = SettingsTest.settings("settings");
        // Rows on the settings home are keyed open_ plus the screen name, such as
        // open_TimeFormatSettingsFragment. An unknown name makes entry null, and the next line
        // then throws NullPointerException.
        Preference entry = fragment(activity).findPreference("open_" + screen);
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        // Commits the transaction that the click queued, so fragment(activity) returns the new
        // screen rather than the home.
        activity.getFragmentManager().executePendingTransactions();
        AppHost.idleUntil(() -> true);
        return activity;
    }

    private static PreferenceFragment fragment(Activity activity) {
        // Every screen here is a PreferenceFragment placed in R.id.content_frame. Any other
        // fragment there fails this cast.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the preference's row in the screen's list, as a user would. */
    private static void tap(Activity activity, String key) throws Exception {
        PreferenceFragment screen = fragment(activity);
        ListView list = screen.getView().findViewById(android.R.id.list);
        Preference preference = screen.findPreference(key);
        // The row is found by comparing adapter items with the preference by identity, because
        // list positions need not match preference order once groups add rows of their own.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                shadowOf(list).performItemClick(i);
                AppHost.idleUntil(() -> true);
                return;
            }
        }
        // Reached when no adapter item is this preference, which includes a key that
        // findPreference could not resolve.
        throw new AssertionError("no row for " + key);
    }

    @Test
    public void displayChoicesAreStoredWhereTheirReadersReadThem() throws Exception {
        Activity card = open("EditDiscussionCardSettingsFragment");
        // The avatar starts out shown, so one tap must turn it off. The result is read through the
        // static reader, not through the checkbox.
        assertTrue(EditDiscussionCardSettingsFragment.isUserAvatarShown(card));
        tap(card, "editdiscussioncard_showuseravatar");
        assertFalse(EditDiscussionCardSettingsFragment.isUserAvatarShown(card));

        Activity slow = open("SlowConnectionSettingsFragment");
        tap(slow, "prefernece.avatar.withslowconn");
        assertFalse(SlowConnectionSettingsFragment.isSlowConnAvatarShown(slow));

        Activity time = open("TimeFormatSettingsFragment");
        // The starting value is not fixed by the test, so it is read first and the tap only has to
        // flip it.
        boolean smart = TimeFormatSettingsFragment.isShowSmartTime(time);
        tap(time, "settings_showsmarttime");
        assertEquals(!smart, TimeFormatSettingsFragment.isShowSmartTime(time));
    }

    @Test
    public void emailAndProfileChoicesReachTheWebApi() throws Exception {
        Activity email = open("EmailNotificationSettingsFragment");
        String device = AjaxUrlBuilder.getDeviceId(email);
        // Takes the first preference inside the screen's first child, which must therefore be a
        // PreferenceGroup. On an empty screen firstKey is null and tap fails with "no row for
        // null".
        String firstKey = fragment(email).getPreferenceScreen().getPreferenceCount() > 0
                ? ((android.preference.PreferenceGroup) fragment(email).getPreferenceScreen().getPreference(0)).getPreference(0).getKey()
                : null;
        tap(email, firstKey);
        AppHost.idleUntil(() -> !webApi.section(device, "settings").isEmpty());
        // The tapped email switch must be sent as 0; it is read as the first value in the settings
        // section.
        assertEquals(0, webApi.section(device, "settings").values().iterator().next());

        Activity profile = open("PublicProfileSettingsFragment");
        tap(profile, "public_profile_enabled");
        // Waits on this key by name because the settings section already holds the email entry, so
        // a plain non-empty check would pass at once.
        AppHost.idleUntil(() -> webApi.section(device, "settings").containsKey("public_profile_enabled"));
        assertEquals(0, webApi.section(device, "settings").get("public_profile_enabled"));
    }
}
