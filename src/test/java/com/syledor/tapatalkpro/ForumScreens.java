/*
 * Helpers that drive the app's forum screens from tests: openForum follows a forum served by a
 * ForumServer and launches its screen, and the other helpers work on the Activity it returns. From
 * there they open the drawer, the home tabs, the floating buttons, a topic's thread and a post's
 * long-press menu, each waiting on a visible condition through AppHost.idleUntil before acting.
 * The standIn helpers skip the app and call server.ask directly, so a test can compare what the
 * screens show with what the server holds. Nothing is kept between calls: every helper finds its
 * views again by id on the Activity it is given.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkwere.activity.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ForumServer;

/** The cooking forum's screens as a user reaches them, and what the forum stand-in holds. */
final class ForumScreens {

    /**
     * Only static helpers, so there are no instances.
     */
    private ForumScreens() {}

    /** The cooking forum's screen, followed with this account (null: a guest), once its tabs show. */
    static Activity openForum(ForumServer server, String user) throws Exception {
        // Every test forum uses the path "cooking", and standInPost, standInTitles and the PmTest
        // queries ask the server under that same path.
        return openForum(server, "cooking", user);
    }

    /** A stand-in forum's screen, followed with this account (null: a guest), once its tabs show. */
    static Activity openForum(ForumServer server, String path, String user) throws Exception {
        TapatalkForum forum = new TapatalkForum();
        // The id comes from the path, so opening the same path twice gives the same id, and one
        // FollowStore entry stands for both launches.
        forum.setId(Math.abs(path.hashCode()));
        forum.setName(path);
        forum.setUrl(server.forumUrl(path));
        forum.setUserName(user);
        // A guest gets neither a name nor a password, and a named user always gets the password
        // the name plus "-pass", for example "alice" gives "alice-pass".
        forum.setUnEncodePassword(user == null ? null : user + "-pass");
        // The forum has to be in FollowStore before launch, because the intent below carries only
        // its name and URL.
        FollowStore.addForum(RuntimeEnvironment.getApplication(), forum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        intent.putExtra("forumName", forum.getName());
        intent.putExtra("shortcutURL", forum.getUrl());
        final Activity activity = AppHost.launch(intent);
        // The tabs count as shown only once the pager exists and has a child page, so the callers
        // can read the pages straight away.
        AppHost.idleUntil(() -> {
            ViewPager pager = activity.findViewById(R.id.pager);
            return pager != null && pager.getChildCount() > 0;
        });
        return activity;
    }

    /** Taps the drawer's item with this title, once the drawer lists it. */
    static void openDrawerItem(Activity forum, String title) throws Exception {
        // A one-element array, because the lambda cannot assign a plain local variable; -1 means
        // the title has not been found yet.
        final int[] index = {-1};
        AppHost.idleUntil(() -> {
            ListView menu = forum.findViewById(R.id.menu_list);
            // The menu list or its adapter can still be null while the drawer is being built, so
            // the loop then scans nothing and the wait goes on.
            for (int i = 0; menu != null && menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
                // Each row is built fresh from the adapter, so items that are not laid out are
                // found too; if two rows share the title, the later index wins.
                View row = menu.getAdapter().getView(i, null, menu);
                if (title.equals(((TextView) row.findViewById(R.id.menu_item_title)).getText().toString())) {
                    index[0] = i;
                }
            }
            return index[0] >= 0;
        });
        // The click goes to the adapter position found above.
        shadowOf((ListView) forum.findViewById(R.id.menu_list)).performItemClick(index[0]);
        // Runs the main looper for up to a second, so the screen that the click opens can settle
        // before the caller looks at it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Taps one of the home's floating buttons as a user does: the logo card, once it slid in, is
     * closed by its close button or a quick tap, the menu opened, and the button tapped once shown.
     */
    static Activity tapFloatingButton(Activity forum, int button, boolean quickTap) throws Exception {
        View card = forum.findViewById(R.id.home_popup_logo);
        FloatingActionMenu menu = forum.findViewById(R.id.float_menu);
        AppHost.idleUntil(() -> {
            // Each check moves the main looper on by 100 ms, which lets the logo card's slide-in
            // run until either the card or the menu is shown.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return card.isShown() || menu.isShown();
        });
        if (card.isShown() && quickTap) {
            long down = android.os.SystemClock.uptimeMillis();
            // The quick tap is a single ACTION_UP event at (10, 10) whose down time comes 50 ms
            // before its event time; no ACTION_DOWN is sent.
            card.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        } else if (card.isShown()) {
            // Without a quick tap, the close button is clicked instead.
            forum.findViewById(R.id.close_layout).performClick();
        }
        AppHost.idleUntil(() -> {
            // The menu's last child is clicked only while the menu is shown and not yet opened, so
            // later checks do not click it again.
            if (menu.isShown() && !menu.isOpened()) {
                menu.getChildAt(menu.getChildCount() - 1).performClick();
            }
            // The wait ends when the requested button is visible, and only then is it clicked.
            return forum.findViewById(button).isShown();
        });
        forum.findViewById(button).performClick();
        // Returns the activity that AppHost.next reports after the button's click.
        return AppHost.next(forum);
    }

    /** The list of a home tab, once it has loaded. */
    static ListView tab(Activity forum, int tab) throws Exception {
        ViewPager pager = forum.findViewById(R.id.pager);
        // Selecting the tab lets the adapter create that page's fragment, whose view the wait
        // below reads.
        pager.setCurrentItem(tab);
        final ListView[] list = new ListView[1];
        AppHost.idleUntil(() -> {
            // The fragment's view stays null until it has been created, so a missing page means
            // waiting rather than failing.
            View page = ((com.syledor.tapatalkpro.activity.forum.home.HomePagerAdapter) pager.getAdapter()).getItem(tab).getView();
            list[0] = page == null ? null : page.findViewById(R.id.topic_list);
            // An empty adapter also keeps the wait going, so the caller always gets a list with at
            // least one row.
            return list[0] != null && list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    /**
     * Returns the adapter position of the first card whose title matches exactly, and throws an
     * AssertionError naming the title when none does.
     */
    static int cardIndex(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Views are built fresh for every position, so cards outside the visible area are
            // searched too.
            View card = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) card.findViewById(R.id.title)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no card " + title);
    }

    /** Taps a topic's card on the Timeline tab and waits for its thread's first page. */
    static ThreadActivity openTopic(Activity forum, String title) throws Exception {
        // Tab 2 is the one whose cards this looks through.
        ListView list = tab(forum, 2);
        shadowOf(list).performItemClick(cardIndex(list, title));
        // The click has to start a ThreadActivity, or the cast throws.
        ThreadActivity thread = (ThreadActivity) AppHost.next(forum);
        // Waits until the wrapped post adapter has at least one row.
        AppHost.idleUntil(() -> rows(thread).size() > 0);
        return thread;
    }

    /**
     * May return null before the thread's layout has been set.
     */
    static ListView postList(ThreadActivity thread) {
        return (ListView) thread.findViewById(R.id.thread_posts);
    }

    /** The post rows of the page shown. */
    static List<View> rows(ThreadActivity thread) {
        ListView list = postList(thread);
        List<View> rows = new ArrayList<View>();
        // Posts are read only when the list's adapter is a HeaderViewListAdapter; a missing list
        // or a different adapter gives an empty list.
        if (list != null && list.getAdapter() instanceof HeaderViewListAdapter) {
            // Uses the unwrapped adapter, so index 0 is the first post and header rows are never
            // counted.
            android.widget.ListAdapter posts = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < posts.getCount(); i++) {
                rows.add(posts.getView(i, null, list));
            }
        }
        return rows;
    }

    static String text(View row, int id) {
        // Throws ClassCastException or NullPointerException if the view with this id is not a
        // TextView or is missing.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A long press on the post at this index of the page. */
    static void longPress(ThreadActivity thread, int index) {
        ListView list = postList(thread);
        // The header count is added because the list's positions count headers, while index counts
        // posts as rows() does: with one header, post 0 sits at position 1. The view passed is
        // null and the id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + index, 0);
        // Runs the pending main-looper work so the long press's action mode is in place before any
        // assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A post's fields as the stand-in gives them to this user. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> standInPost(ForumServer server, String user, String topic, String postId) {
        // Asks get_thread with 0 and 49 for the given topic, so only the posts in that answer are
        // searched; returns null when no post_id matches.
        Map<String, Object> thread = (Map<String, Object>) server.ask("cooking", user, "get_thread", topic, 0, 49);
        for (Object post : (List<Object>) thread.get("posts")) {
            // The post id is compared with equals, so it must have the same type and value as the
            // server's post_id.
            if (postId.equals(((Map<String, Object>) post).get("post_id"))) {
                return (Map<String, Object>) post;
            }
        }
        return null;
    }

    /** Long-presses the post and picks a menu item. */
    static void menu(ThreadActivity thread, int index, int item) {
        // The long press has to open an action mode first; the assertNotNull fails the test if it
        // did not.
        longPress(thread, index);
        ThreadFragment fragment = thread.threadFragment;
        assertNotNull(fragment.postSelection.actionMode);
        // performIdentifierAction returns false when no menu item took the id, which fails the
        // test.
        assertTrue(fragment.postSelection.actionMode.getMenu().performIdentifierAction(item, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Lists, in the server's order, the topic titles that method returns for the user when asked
     * with 0 and 19.
     */
    @SuppressWarnings("unchecked")
    static List<String> standInTitles(ForumServer server, String user, String method) {
        List<String> titles = new ArrayList<String>();
        Map<String, Object> list = (Map<String, Object>) server.ask("cooking", user, method, 0, 19);
        for (Object topic : (List<Object>) list.get("topics")) {
            // Titles come back as UTF-8 bytes and are turned into strings here.
            titles.add(new String((byte[]) ((Map<String, Object>) topic).get("topic_title"), java.nio.charset.StandardCharsets.UTF_8));
        }
        return titles;
    }

}
