/*
 * Static helpers that a drawer activity and its screens call to move between drawer items and to
 * set up the action bar. switchContent turns a drawer item id into a screen on a
 * SlidingMenuActivity and records the id in its selectedMenuId. setupMenu does the same for the
 * home id and also marks that id in the LeftMenuFragment held in menu_frame. initActionBar and
 * showTitle set up the bar, and closeDrawer shuts the drawer. Every helper that takes a plain
 * Activity skips its drawer part unless the activity is a SlidingMenuActivity.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.syledor.tapatalkpro.forum.alert.AlertFragment;
import com.syledor.tapatalkpro.forum.moderator.ModerationFragment;
import com.syledor.tapatalkpro.forum.pm.PmBoxFragment;
import com.syledor.tapatalkpro.forum.search.ForumSearchFragment;
import com.syledor.tapatalkpro.ics.conversation.ConversationListFragment;
import com.syledor.tools.activity.BaseActivity;

/** What the drawer's items and the forum's screens do to a forum's screen. */
public final class SlidingMenuHelper {

    /**
     * Only static methods; no instance is made.
     */
    private SlidingMenuHelper() {}

    /** The home is shown: its item is selected in the drawer. */
    public static void setupMenu(SlidingMenuActivity activity, Fragment home) {
        // Id 2002 is the one TabItem titles as forum home. It is recorded before the menu lookup,
        // so it holds even when the drawer fragment is not there yet.
        activity.selectedMenuId = 2002;
        LeftMenuFragment menu = (LeftMenuFragment) activity.getSupportFragmentManager().findFragmentById(
                com.syledor.tapatalkwere.activity.R.id.menu_frame);
        // The menu fragment may be absent or may not have its view yet; in that case only
        // selectedMenuId keeps the choice.
        if (menu != null && menu.getView() != null) {
            menu.selectMenu(2002);
        }
    }

    /** Shows what a drawer item stands for. */
    public static void switchContent(Activity activity, int menuId) {
        if (!(activity instanceof SlidingMenuActivity)) {
            return;
        }
        SlidingMenuActivity slidingActivity = (SlidingMenuActivity) activity;
        switch (menuId) {
            case 2002:
                slidingActivity.selectedMenuId = menuId;
                slidingActivity.showForumHome();
                break;
            // Sign in leaves selectedMenuId unchanged, so the item selected before stays as it
            // was.
            case 1027:
                slidingActivity.showLoginScreen();
                break;
            case 1024:
                slidingActivity.selectedMenuId = menuId;
                slidingActivity.showFragment(new AlertFragment(), "alerts", true);
                break;
            case 1011:
                slidingActivity.selectedMenuId = menuId;
                // Search needs the activity's forumStatus, so it is built through newInstance with
                // that value.
                slidingActivity.showFragment(ForumSearchFragment.newInstance(slidingActivity.forumStatus), "search", true);
                break;
            case 1038:
                slidingActivity.selectedMenuId = menuId;
                slidingActivity.showFragment(new ModerationFragment(), "moderation", true);
                break;
            case 1020:
                slidingActivity.selectedMenuId = menuId;
                slidingActivity.showFragment(new ConversationListFragment(), "conversations", true);
                break;
            case 1021:
                slidingActivity.selectedMenuId = menuId;
                slidingActivity.showFragment(new PmBoxFragment(), "pm_box", true);
                break;
            // Ids without a case here change nothing, such as 1028 and 1029, which TabItem still
            // titles.
            default:
                break;
        }
    }

    /** The action bar of a forum's screen: the drawer button in place of up. */
    public static void initActionBar(Activity activity) {
        ActionBar actionBar = activity instanceof BaseActivity ? ((BaseActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Only a SlidingMenuActivity has the drawer toggle; other activities keep just the up
        // arrow set above.
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).getDrawerToggle().setDrawerIndicatorEnabled(true);
        }
    }

    /** A screen of the forum's drawer: its title in the bar, in place of the forum's own view. */
    public static void showTitle(BaseActivity activity, int title) {
        ActionBar actionBar = activity.getSupportActionBar();
        // The custom view is turned off first, so the bar shows the plain title instead of any
        // custom view set on it.
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    public static void closeDrawer(Activity activity) {
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).closeMenu();
        }
    }
}
