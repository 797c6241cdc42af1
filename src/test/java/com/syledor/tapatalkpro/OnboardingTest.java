/*
 * Tests of rebuilding the feed: the settings row opens the choose screen, where interest chips and
 * forums found by search are picked and then committed by Next. The chosen interests and forums
 * are checked in the WebApiServer's "tags" and "accounts" sections for the device, in FollowStore
 * and in the feed settings list shown afterwards. Another test follows the guide row through the
 * welcome screen to the choose screen. The last one checks that the CredentialHelper and
 * AdvertisingIds calls report nothing.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.ui.ObTagView;
import com.syledor.tapatalkpro.util.AdvertisingIds;
import com.syledor.tapatalkpro.util.CredentialCallback;
import com.syledor.tapatalkpro.util.CredentialHelper;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** Rebuilding the feed: interests and forums chosen, the welcome before it, and the sign-in service stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * A JUnit rule, so its set-up and tear-down run around every test.
     */
    @Rule
    public final StandInForums forums = new StandInForums();

    private static PreferenceScreen feedPersonalization(Activity settings) {
        // Reads the preference list of the settings screen opened with "feed_settings".
        return SettingsTest.screen(settings).getPreferenceScreen();
    }

    /** Feed personalization → Rebuild your feed, once its interests show. */
    private static ObChooseActivity rebuild() throws Exception {
        Activity settings = SettingsTest.settings("feed_settings");
        Preference rebuild = NotificationSettingsTest.byTitle(feedPersonalization(settings), "Rebuild your feed");
        // Calling the listener has to set from_rebuild_card in the default prefs before the next
        // activity is read.
        rebuild.getOnPreferenceClickListener().onPreferenceClick(rebuild);
        assertTrue(PreferenceHelper.getDefaultPrefs(settings).getBoolean("from_rebuild_card", false));
        ObChooseActivity choose = (ObChooseActivity) AppHost.next(settings);
        // The choose screen is ready once it shows four interest chips.
        AppHost.idleUntil(() -> ((ViewGroup) choose.findViewById(R.id.ob_tags)).getChildCount() == 4);
        return choose;
    }

    /**
     * Finds a chip by its interest's display text, and throws an AssertionError naming the text if
     * none matches.
     */
    private static ObTagView chip(Activity choose, String display) {
        ViewGroup chips = (ViewGroup) choose.findViewById(R.id.ob_tags);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((ObTagView) chips.getChildAt(i)).getInterestTag().getTagDisplay().equals(display)) {
                return (ObTagView) chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + display);
    }

    private static boolean chosenLook(ObTagView chip) {
        // A chip counts as chosen when its text is drawn in the all_white color.
        return ((TextView) chip.findViewById(R.id.ob_tag_item_text)).getCurrentTextColor()
                == chip.getResources().getColor(R.color.all_white);
    }

    @Test
    public void rebuildingTheFeedFollowsTheChosenInterests() throws Exception {
        ObChooseActivity choose = rebuild();
        assertEquals(choose.getString(R.string.ob_choose_title), ((TextView) choose.findViewById(R.id.text1)).getText().toString());
        View next = choose.findViewById(R.id.ob_next);
        // Next starts disabled while nothing is chosen.
        assertFalse(next.isEnabled());

        // Baking and Chat are chosen, and a second click on a chip unchoses it, so after these
        // clicks nothing is chosen again and Next stays disabled.
        chip(choose, "Baking").performClick();
        chip(choose, "Chat").performClick();
        assertTrue(chosenLook(chip(choose, "Baking")));
        chip(choose, "Chat").performClick();
        assertFalse(chosenLook(chip(choose, "Chat")));
        chip(choose, "Baking").performClick();
        assertFalse(next.isEnabled());

        // Baking and Food together are enough to turn Next on.
        chip(choose, "Baking").performClick();
        chip(choose, "Food").performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        assertTrue(choose.isFinishing());
        // The default of true means the flag has to be stored as false, not just missing, for this
        // to pass.
        assertFalse(PreferenceHelper.getDefaultPrefs(choose).getBoolean("from_rebuild_card", true));
        String device = AjaxUrlBuilder.getDeviceId(choose);
        // Both interests have to reach the device's "tags" section, each under its name followed
        // by "/subscribed".
        AppHost.idleUntil(() -> AppHost.webApi().section(device, "tags").containsKey("food/subscribed")
                && AppHost.webApi().section(device, "tags").containsKey("baking/subscribed"));
        // A fresh settings screen lists the chosen interests as rows; Chat was unchosen, so it has
        // no row.
        PreferenceScreen screen = feedPersonalization(SettingsTest.settings("feed_settings"));
        assertNotNull(NotificationSettingsTest.byTitle(screen, "Baking"));
        assertNotNull(NotificationSettingsTest.byTitle(screen, "Food"));
        assertNull(NotificationSettingsTest.byTitle(screen, "Chat"));
    }

    @Test
    public void aForumFoundWhileChoosingIsFollowedOnlyByNext() throws Exception {
        ObChooseActivity choose = rebuild();
        EditText field = (EditText) choose.findViewById(R.id.search_field);
        field.setText("bakers");
        // The search runs from the keyboard's search action, not from a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.search_list);
        View[] row = new View[1];
        AppHost.idleUntil(() -> {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // A holder is created and bound for every position rather than reading the
                // attached children, so a row is found whether or not it has been laid out; if two
                // rows match, the last one wins.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                TextView name = (TextView) holder.itemView.findViewById(R.id.search_forum_name);
                if (name != null && name.getText().toString().equals("Bakers Guild")) {
                    row[0] = holder.itemView;
                }
            }
            return row[0] != null;
        });
        ImageView icon = (ImageView) row[0].findViewById(R.id.search_forum_follow_icon);
        // Before the click the row shows the search_follow drawable, checked through the resource
        // it was created from.
        assertEquals(R.drawable.search_follow, shadowOf(icon.getDrawable()).getCreatedFromResId());
        row[0].findViewById(R.id.search_forum_item).performClick();
        // Clicking the row only selects the forum, so forum 102 is not followed yet, though Next
        // is now enabled.
        assertFalse(FollowStore.isFollowing(choose, 102));
        assertTrue(choose.findViewById(R.id.ob_next).isEnabled());

        choose.findViewById(R.id.ob_next).performClick();
        // Next follows the forum at once, and the "accounts" section then gets the key "102".
        assertTrue(FollowStore.isFollowing(choose, 102));
        String device = AjaxUrlBuilder.getDeviceId(choose);
        AppHost.idleUntil(() -> AppHost.webApi().section(device, "accounts").containsKey("102"));
    }

    @Test
    public void theGuideRowWelcomesThenOpensTheChooseScreen() throws Exception {
        Activity settings = SettingsTest.settings("feed_settings");
        // The guide is the first row of the feed settings and is checked by its summary.
        Preference guide = feedPersonalization(settings).getPreference(0);
        assertEquals(settings.getString(R.string.feedsetting_guide_des), guide.getSummary().toString());
        guide.getOnPreferenceClickListener().onPreferenceClick(guide);
        // The guide row starts the welcome screen, whose Next then starts the choose screen.
        Activity welcome = AppHost.next(settings);
        assertTrue(welcome instanceof NewUserWelcomeActivity);
        SettingsTest.assertPlainWords(welcome);
        welcome.findViewById(R.id.ob_next).performClick();
        Activity choose = AppHost.next(welcome);
        assertTrue(choose instanceof ObChooseActivity);
        SettingsTest.assertPlainWords(choose);
    }

    @Test
    public void theSignInServiceStandInsDoNothingHere() throws Exception {
        FragmentActivity activity = (FragmentActivity) AppHost.launch(null);
        List<Object> called = new ArrayList<Object>();
        // Any callback call would add its result to called, so an empty list shows none was made.
        CredentialCallback callback = called::add;
        // Both the extra arguments are null, and the client is expected to be disconnected.
        GoogleApiClient client = CredentialHelper.createApiClient(activity, null, null);
        assertFalse(client.isConnected());
        CredentialHelper.requestCredential(activity, client, callback);
        CredentialHelper.saveCredential(activity, client, "alice", "https://cooking.example", "alice-pass");
        CredentialHelper.deleteCredential(client, null, callback);
        assertTrue(called.isEmpty());
        // The advertising id is read on a separate single-thread executor and has to be null.
        assertNull(Executors.newSingleThreadExecutor().submit(() -> AdvertisingIds.getAdvertisingId(activity)).get());
    }
}
