/*
 * Exercises the member profile screen under Robolectric: opening it from a card's avatar, from the
 * drawer picture, from a direct ProfileOpener call and from the people tab, plus its message and
 * follow buttons. Every test gets a forum server freshly loaded by the StandInForums rule, opens a
 * forum screen through ForumScreens, and then reads the started ProfilesActivity by view id. The
 * profile() helper pairs each launch with a wait on the info line, so no assertion reads a screen
 * the forum has not answered yet. The follow test checks three places for the same change: the
 * button, the web API's "follows" section and the list kept in ForumCacheManager.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.activity.forum.home.HomePagerAdapter;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.ForumCacheManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.FollowUserCache;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Reloads the forum data before each test and stops the server after it, so follows, likes and
     * similar changes made by one test do not carry into the next.
     */
    @Rule
    public final StandInForums forums = new StandInForums();

    /**
     * Casts without checking, so an id that names no TextView fails with a ClassCastException, and
     * an absent view fails with a NullPointerException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The profile the activity started last, once the forum has told it about the user. */
    private static ProfilesActivity profile(Activity from) throws Exception {
        // The cast fails if the last activity started from the given screen was anything but a
        // profile.
        ProfilesActivity profile = (ProfilesActivity) AppHost.next(from);
        // The info line is the signal that the forum's answer has been applied, so the wait ends
        // as soon as it has any text. An error message counts too, which is why the unknown-member
        // case still returns.
        AppHost.idleUntil(() -> text(profile, R.id.profile_info).length() > 0);
        return profile;
    }

    /**
     * Builds a UserInfo from just a name and an id and reuses the forum screen's own forumStatus.
     * The caller must therefore be a SlidingMenuActivity, as ForumScreens.openForum gives.
     */
    private static ProfilesActivity open(Activity forum, String userId, String name) throws Exception {
        UserInfo user = new UserInfo();
        // initUserInfo takes the name first and the id second.
        user.initUserInfo(name, userId, "");
        SlidingMenuActivity sliding = (SlidingMenuActivity) forum;
        ProfileOpener.openProfile(forum, user, sliding.forumStatus, sliding.forumStatus.tapatalkForum, "", false);
        return profile(forum);
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Fails after 60 seconds, so a wait that never comes true ends the test instead of hanging the
     * run.
     */
    @Test(timeout = 60000)
    public void aCardsAvatarOpensTheAuthorsProfileAndTheDrawerPictureOnesOwn() throws Exception {
        Activity forum = ForumScreens.openForum(forums.server, "alice");
        ListView timeline = ForumScreens.tab(forum, 2);
        // A null convertView makes the adapter build a fresh card, so its icon carries the
        // adapter's click handling instead of a recycled view's.
        View card = timeline.getAdapter().getView(ForumScreens.cardIndex(timeline, "Weeknight pasta ideas"), null, timeline);
        card.findViewById(R.id.forum_or_user_icon).performClick();
        ProfilesActivity bob = profile(forum);
        assertEquals("Bob Stone", text(bob, R.id.profile_name));
        assertEquals("bob", text(bob, R.id.profile_username));
        // The info text itself is the failure message, so a mismatch shows what was on screen.
        // Only the prefix and suffix are checked because the join date sits between them.
        assertTrue(text(bob, R.id.profile_info), text(bob, R.id.profile_info).startsWith("11 posts, joined "));
        assertTrue(text(bob, R.id.profile_info).endsWith("Online now"));
        ListView topics = (ListView) bob.findViewById(R.id.profile_topics);
        // The author's topic list fills after the profile header does, so the test waits for four
        // rows rather than asserting at once.
        AppHost.idleUntil(() -> topics.getAdapter().getCount() == 4);

        // The picture on the forum screen opens the signed-in user's own profile, where both
        // message and follow are hidden.
        forum.findViewById(R.id.usericon).performClick();
        ProfilesActivity own = profile(forum);
        assertEquals("Alice Baker", text(own, R.id.profile_name));
        assertEquals(View.GONE, visibility(own, R.id.profile_message));
        assertEquals(View.GONE, visibility(own, R.id.profile_follow));
        // Searches every broadcast sent so far, not only the last one, because other broadcasts
        // may follow the one this action names.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.syledor.tapatalkpro.actionbacklist_geticonurl".equals(i.getAction())));

        // Member id "99" has no entry in the forum data, so the info line carries the forum's
        // error text instead of counts.
        ProfilesActivity nobody = open(forum, "99", "zed");
        assertEquals("There is no member with that id.", text(nobody, R.id.profile_info));
        assertEquals(View.GONE, visibility(nobody, R.id.profile_follow));
    }

    @Test(timeout = 60000)
    public void aProfileWithoutAStatusLoadsTheForumFirst() throws Exception {
        // A forum built by hand, with no forumStatus passed in, so the profile can only show after
        // the forum itself has been loaded.
        TapatalkForum cooking = new TapatalkForum();
        cooking.setId(601);
        cooking.setName("Cooking Corner");
        cooking.setUrl(forums.server.forumUrl("cooking"));
        // A null intent launches the app's launcher activity.
        Activity home = AppHost.launch(null);
        UserInfo user = new UserInfo();
        user.initUserInfo("Carol Reed", "3", "");
        ProfileOpener.openProfile(home, user, null, cooking, "601", true);
        ProfilesActivity carol = profile(home);
        assertEquals("Carol Reed", text(carol, R.id.profile_name));
        assertEquals("carol", text(carol, R.id.profile_username));
    }

    @Test(timeout = 60000)
    public void messageOpensTheRightComposerAndAGuestHasNone() throws Exception {
        ProfilesActivity bob = open(ForumScreens.openForum(forums.server, "alice"), "2", "Bob Stone");
        bob.findViewById(R.id.profile_message).performClick();
        Intent pm = shadowOf(bob).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.forum.pm.CreatePmActivity", pm.getComponent().getClassName());
        assertEquals("bob", pm.getStringExtra("pmto"));

        // The same member id "2" on a second forum opens a different member, and there the message
        // button starts a conversation composer instead of a private message.
        ProfilesActivity eli = open(ForumScreens.openForum(forums.server, "bakers", "dana"), "2", "Eli Crust");
        eli.findViewById(R.id.profile_message).performClick();
        Intent conversation = shadowOf(eli).getNextStartedActivity();
        assertEquals("com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity",
                conversation.getComponent().getClassName());
        assertEquals("eli", conversation.getStringExtra("conversationName"));

        // A guest session, with no user, gets no message button.
        ProfilesActivity asGuest = open(ForumScreens.openForum(forums.server, null), "2", "Bob Stone");
        assertEquals(View.GONE, visibility(asGuest, R.id.profile_message));
    }

    /** The followed users the forum screen keeps for the signed-in user, by name. */
    @SuppressWarnings("unchecked")
    private static List<String> keptFollows(SlidingMenuActivity forum) {
        List<String> names = new ArrayList<String>();
        // The cache key is built from the forum URL and the signed-in user's id, so another user
        // on the same forum has a separate list.
        Object kept = ForumCacheManager.getInstance(forum).get(FollowUserCache.buildCacheKey(forum.forumStatus.getUrl(), forum.forumStatus.getUserId()));
        // A missing entry counts as an empty list, so a wait built on this helper keeps trying
        // instead of throwing. The unchecked cast fails only when iterating, if the cache holds
        // another type.
        for (FollowUserBean user : kept == null ? new ArrayList<FollowUserBean>() : (ArrayList<FollowUserBean>) kept) {
            names.add(user.getForumUsername());
        }
        return names;
    }

    @Test(timeout = 60000)
    public void followAndUnfollowReachTheWebApiAndTheKeptList() throws Exception {
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "alice");
        // The device id and forum id locate follows in the web API: each one is stored under fid +
        // "/" + member id, for example fid + "/2".
        String device = AjaxUrlBuilder.getDeviceId(forum);
        String fid = forum.forumStatus.getForumId();
        for (String[] user : new String[][] {{"2", "Bob Stone"}, {"3", "Carol Reed"}}) {
            ProfilesActivity profile = open(forum, user[0], user[1]);
            // The follow button appears only once the follow state is known, so the test waits
            // before reading its text.
            AppHost.idleUntil(() -> visibility(profile, R.id.profile_follow) == View.VISIBLE);
            assertEquals("Follow", text(profile, R.id.profile_follow));
            // Takes the leading number of the followers text: "5 followers" gives 5, and right
            // after the tap the screen must show "6 followers" without waiting.
            int followers = Integer.parseInt(text(profile, R.id.profile_followers).split(" ")[0]);
            profile.findViewById(R.id.profile_follow).performClick();
            assertEquals("Following", text(profile, R.id.profile_follow));
            assertEquals((followers + 1) + " followers", text(profile, R.id.profile_followers));
            // The web API is updated after the screen, so this wait, not the assertions above,
            // proves the request arrived.
            AppHost.idleUntil(() -> AppHost.webApi().section(device, "follows").containsKey(fid + "/" + user[0]));
        }
        // The kept list holds usernames in the order they were followed.
        AppHost.idleUntil(() -> keptFollows(forum).equals(List.of("bob", "carol")));

        ProfilesActivity again = open(forum, "2", "Bob Stone");
        // Reopening the profile has to load the "Following" state from the forum, so the test
        // waits for it.
        AppHost.idleUntil(() -> "Following".equals(text(again, R.id.profile_follow)));
        again.findViewById(R.id.profile_follow).performClick();
        // Unfollowing must remove the key from the web API and the name from the kept list,
        // leaving only the other member.
        AppHost.idleUntil(() -> !AppHost.webApi().section(device, "follows").containsKey(fid + "/2"));
        AppHost.idleUntil(() -> keptFollows(forum).equals(List.of("carol")));
    }

    @Test(timeout = 60000)
    public void thePeopleTabListsWhoIsOnlineWithAFollowedBadge() throws Exception {
        String device = AjaxUrlBuilder.getDeviceId(RuntimeEnvironment.getApplication());
        // Derives the forum id the same way StartApp does for a followed path: Math.abs of the
        // path's hashCode, here "cooking".
        String fid = String.valueOf(Math.abs("cooking".hashCode()));
        // Seeding an account and a follow of member 2 before the forum screen opens is what the
        // people tab's badge depends on.
        AppHost.webApi().section(device, "accounts").put(fid, Map.of("name", "Cooking Corner", "url", forums.server.forumUrl("cooking")));
        AppHost.webApi().section(device, "follows").put(fid + "/2", "bob");
        SlidingMenuActivity forum = (SlidingMenuActivity) ForumScreens.openForum(forums.server, "alice");
        ViewPager pager = (ViewPager) forum.findViewById(R.id.pager);
        // The people tab is the pager's last page.
        int tab = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(tab);
        List<String> rows = new ArrayList<String>();
        // Rows are rebuilt on every check because the list fills after the tab is selected, and
        // the page view is null until the fragment has created it.
        AppHost.idleUntil(() -> {
            rows.clear();
            View page = ((HomePagerAdapter) pager.getAdapter()).getItem(tab).getView();
            ListView list = page == null ? null : page.findViewById(R.id.topic_list);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // Each row becomes "name | info", with " *" added when the followed badge is
                // visible.
                rows.add(ForumScreens.text(row, R.id.people_name) + " | " + ForumScreens.text(row, R.id.people_info)
                        + (row.findViewById(R.id.people_badge).getVisibility() == View.VISIBLE ? " *" : ""));
            }
            return rows.contains("Bob Stone | bob *");
        });
        // Exactly two people are expected, in this order, and only the followed member carries the
        // badge.
        assertEquals(List.of("Alice Baker | alice", "Bob Stone | bob *"), rows);
        ListView list = ((HomePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.topic_list);
        // Position 1 is the second row, the followed member, and tapping it opens that member's
        // profile.
        shadowOf(list).performItemClick(1);
        ProfilesActivity bob = profile(forum);
        assertEquals("bob", text(bob, R.id.profile_username));
    }
}
