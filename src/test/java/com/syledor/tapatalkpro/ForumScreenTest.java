/*
 * Opens forums in SlidingMenuActivity, either from the home's list or with shortcut extras. The
 * tests check the header, tabs, drawer rows and each tab's topic list against the StandInForums
 * server. follow stores a forum in FollowStore under an id taken from the path's hash, with an
 * optional account. openByShortcut waits until the activity is finishing or its tabs and pager
 * pages exist, so failure and success tests can share it. Tab titles come from the tab strip's
 * children; drawer rows and topic cards come from building adapter views. Further tests cover
 * login errors, an unreachable forum, signing out, and following through option menu ids 7006 and
 * 1112.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class ForumScreenTest {

    @Rule
    public final StandInForums forums = new StandInForums();

    /**
     * A null user and password store the forum for a guest.
     */
    private TapatalkForum follow(String path, String name, String user, String password) {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(Math.abs(path.hashCode()));
        forum.setName(name);
        forum.setUrl(forums.server.forumUrl(path));
        forum.setUserName(user);
        forum.setUnEncodePassword(password);
        FollowStore.addForum(RuntimeEnvironment.getApplication(), forum);
        return forum;
    }

    private Activity openByShortcut(TapatalkForum forum) throws Exception {
        final Activity activity = startByShortcut(forum);
        // && binds tighter than ||, so the wait ends when the activity is finishing, or when it
        // has both tabs and pager pages.
        AppHost.idleUntil(() -> activity.isFinishing() || tabTitles(activity).size() > 0 && lists(activity));
        return activity;
    }

    /**
     * Launches without waiting, for tests whose screen shows a dialog instead of tabs.
     */
    private Activity startByShortcut(TapatalkForum forum) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("forumName", forum.getName());
        intent.putExtra("shortcutURL", forum.getUrl());
        return AppHost.launch(intent);
    }

    private static boolean lists(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return pager != null && pager.getChildCount() > 0;
    }

    private static List<String> tabTitles(Activity activity) {
        List<String> titles = new ArrayList<String>();
        PagerSlidingTabStrip strip = activity.findViewById(R.id.tabs);
        if (strip != null) {
            for (int i = 0; i < strip.getTabsContainer().getChildCount(); i++) {
                titles.add(((TextView) strip.getTabsContainer().getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    private static List<String> drawerItems(Activity activity) {
        List<String> items = new ArrayList<String>();
        ListView menu = activity.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            items.add(((TextView) row.findViewById(R.id.menu_item_title)).getText().toString());
        }
        return items;
    }

    /** The titles of the topic cards the tab at this position lists, once it has loaded them. */
    private static List<String> topics(Activity activity, int tab) throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The tab is selected before reading so that its page gets built and starts loading.
        pager.setCurrentItem(tab);
        final List<String> titles = new ArrayList<String>();
        AppHost.idleUntil(() -> {
            // The titles are cleared on every pass, so only the pass that ends the wait is
            // returned.
            titles.clear();
            View page = ((com.syledor.tapatalkpro.activity.forum.home.HomePagerAdapter) pager.getAdapter()).getItem(tab).getView();
            ListView list = page.findViewById(R.id.topic_list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View card = list.getAdapter().getView(i, null, list);
                TextView title = card.findViewById(R.id.title);
                // Subforum rows have no title view, and the row itself is the TextView. This keeps
                // the indent, as in "    Baking".
                titles.add(title != null ? title.getText().toString() : ((TextView) card).getText().toString());
            }
            TextView empty = page.findViewById(R.id.topic_empty);
            // The page has loaded once its empty view no longer reads "Loading…", whether or not
            // it found topics.
            return !empty.getText().toString().equals("Loading…");
        });
        return titles;
    }

    @Test
    public void guestOpensAFollowedForumFromTheHome() throws Exception {
        follow("cooking", "Cooking Corner", null, null);
        Activity home = AppHost.launch(null);
        ListView list = home.findViewById(R.id.forum_list);
        shadowOf(list).performItemClick(0);
        final Activity forum = AppHost.next(home);
        AppHost.idleUntil(() -> tabTitles(forum).size() > 0);

        assertEquals("Cooking Corner", ((TextView) forum.findViewById(R.id.name)).getText().toString());
        // A guest sees four tabs; Timeline is index 2 and Trending is index 0.
        assertEquals(List.of("Trending", "Subforums", "Timeline", "People"), tabTitles(forum));
        assertEquals(List.of("Forum home", "Sign in"), drawerItems(forum));
        assertEquals("Guest", ((TextView) forum.findViewById(R.id.username)).getText().toString());
        // Timeline and Trending list the same five topics, each in its own order.
        assertEquals(List.of("Soup season", "Weeknight pasta ideas", "Sourdough starter help", "Cast iron or carbon steel?",
                "Knife sharpening schedule"), topics(forum, 2));
        assertEquals(List.of("Knife sharpening schedule", "Weeknight pasta ideas", "Sourdough starter help", "Soup season",
                "Cast iron or carbon steel?"), topics(forum, 0));
    }

    @Test
    public void shortcutSignsInWithTheKeptAccountAndListsTheUsersTopics() throws Exception {
        Activity forum = openByShortcut(follow("cooking", "Cooking Corner", "alice", "alice-pass"));

        assertEquals("Alice Baker", ((TextView) forum.findViewById(R.id.username)).getText().toString());
        // Signing in adds Unread, Subscribed and Participated after Timeline, which puts Unread at
        // index 3 and Participated at 5.
        assertEquals(List.of("Trending", "Subforums", "Timeline", "Unread", "Subscribed", "Participated", "People"),
                tabTitles(forum));
        assertEquals(List.of("Soup season", "Weeknight pasta ideas", "Knife sharpening schedule"), topics(forum, 3));
        assertEquals(List.of("Sourdough starter help", "Cast iron or carbon steel?"), topics(forum, 4));
        assertEquals(List.of("Weeknight pasta ideas", "Sourdough starter help", "Knife sharpening schedule"), topics(forum, 5));
        // The four-space indent marks Baking as a child of Recipes on the subforum tab.
        assertEquals(List.of("Recipes", "    Baking", "Kitchen Gear"), topics(forum, 1));
    }

    @Test
    public void aForumClosedToGuestsShowsOnlyWhatGuestsMaySee() throws Exception {
        Activity forum = openByShortcut(follow("members", "Members Lounge", null, null));

        assertEquals(List.of("Trending"), tabTitles(forum));
        // Only the Trending tab is left, and the strip is hidden.
        assertEquals(View.GONE, forum.findViewById(R.id.tabs).getVisibility());
    }

    private static Dialog loginError() throws Exception {
        // The wait needs a showing dialog that holds the retry view, not just any latest dialog.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.login_error_retry) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRefusedPasswordShowsTheLoginErrorWhoseRetryTriesAgainAndExitLeaves() throws Exception {
        Activity forum = startByShortcut(follow("cooking", "Cooking Corner", "alice", "wrong"));
        Dialog first = loginError();
        // The error message names the account that was refused.
        assertTrue(((TextView) first.findViewById(R.id.login_error_message)).getText().toString().contains("alice"));

        first.findViewById(R.id.login_error_retry).performClick();
        // Retry replaces the dialog. Waiting for a different object keeps loginError from
        // returning the first one again.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != first);
        Dialog again = loginError();
        assertFalse(forum.isFinishing());

        again.findViewById(R.id.login_error_exit).performClick();
        // Exit finishes the forum screen straight from the dialog.
        assertTrue(forum.isFinishing());
    }

    @Test
    public void theDrawersBackLeavesTheForum() throws Exception {
        Activity forum = openByShortcut(follow("cooking", "Cooking Corner", null, null));
        forum.findViewById(R.id.rl_back).performClick();
        assertTrue(forum.isFinishing());
    }

    @Test
    public void aForumThatDoesNotAnswerEndsWithAMessage() throws Exception {
        TapatalkForum gone = follow("cooking", "Gone", null, null);
        gone.setUrl("http://127.0.0.1:" + forums.server.baseUrl().replaceAll(".*:", "") + "/forums/nowhere");
        // The forum is stored again so the kept URL is the unreachable one.
        FollowStore.addForum(RuntimeEnvironment.getApplication(), gone);
        Activity forum = openByShortcut(gone);

        assertTrue(forum.isFinishing());
        assertEquals("The forum could not be reached.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOutTellsTheForumAndForgetsTheAccount() throws Exception {
        final Activity forum = openByShortcut(follow("cooking", "Cooking Corner", "alice", "alice-pass"));

        forum.findViewById(R.id.rl_signout).performClick();
        AppHost.idleUntil(() -> "Guest".equals(((TextView) forum.findViewById(R.id.username)).getText().toString()));

        // Signing out clears the kept user name for this id.
        assertNull(FollowStore.getForum(forum, Math.abs("cooking".hashCode())).getUserName());
        assertFalse(((SlidingMenuActivity) forum).forumStatus.isLogin());
        assertEquals(List.of("Forum home", "Sign in"), drawerItems(forum));
    }

    @Test
    public void aGuestFollowsAndUnfollowsTheForumFromItsMenu() throws Exception {
        final WebApiServer webApi = AppHost.webApi();
        TapatalkForum cooking = new TapatalkForum();
        cooking.setName("Cooking Corner");
        cooking.setUrl(forums.server.forumUrl("cooking"));
        final Activity forum = openByShortcut(cooking);
        final int id = ((SlidingMenuActivity) forum).forumStatus.getId();
        String fid = String.valueOf(id);
        String device = AjaxUrlBuilder.getDeviceId(forum);
        Menu menu = shadowOf(forum).getOptionsMenu();
        // A forum that is not followed shows follow item 7006 and has no unfollow item 1112.
        assertTrue(menu.findItem(7006).isVisible());
        assertNull(menu.findItem(1112));

        shadowOf(forum).clickMenuItem(7006);
        // The follow is sent asynchronously, so the wait holds until the device's accounts section
        // carries the forum id.
        AppHost.idleUntil(() -> webApi.section(device, "accounts").containsKey(fid));
        assertTrue(FollowStore.isFollowing(forum, id));
        // Invalidating rebuilds the menu, and the always-true wait idles once so the rebuild runs
        // before the menu is read.
        forum.invalidateOptionsMenu();
        AppHost.idleUntil(() -> true);
        // Once followed, the follow item stays in the menu but is disabled.
        assertFalse(shadowOf(forum).getOptionsMenu().findItem(7006).isEnabled());

        // Unfollowing asks for confirmation, and its positive button sends the unfollow.
        shadowOf(forum).clickMenuItem(1112);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> !webApi.section(device, "accounts").containsKey(fid));
        assertFalse(FollowStore.isFollowing(forum, id));
    }
}
