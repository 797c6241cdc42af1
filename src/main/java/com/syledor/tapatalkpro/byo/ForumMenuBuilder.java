/*
 * Gives a branded build its home tab ids, taken from the forum's rebranding config, and its drawer
 * items, built from fixed ids. Both methods read the given ForumStatus and return new lists, so
 * callers may change the lists freely.
 */
package com.syledor.tapatalkpro.byo;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;

import java.util.ArrayList;

/** The home tabs and drawer items of a build branded for one forum, from its branding. */
public final class ForumMenuBuilder {

    private ForumMenuBuilder() {}

    public static ArrayList<Integer> getMenuIds(Activity activity, ForumStatus forumStatus) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // Without a rebranding config the list stays empty, so the caller gets no tab ids.
        if (forumStatus.getRebrandingConfig() != null) {
            for (RebrandingTab tab : forumStatus.getRebrandingConfig().getTabList()) {
                ids.add(tab.getMenuId());
            }
        }
        return ids;
    }

    public static ArrayList<TabItem> getMenuItems(Activity activity, ForumStatus forumStatus) {
        ArrayList<TabItem> items = new ArrayList<TabItem>();
        items.add(TabItem.getTabItem(activity, 2002));
        // The drawer's second item depends on whether the forum status is signed in, so the list
        // must be rebuilt after a sign-in or sign-out to change.
        items.add(TabItem.getTabItem(activity, forumStatus.isLogin() ? 1029 : 1027));
        return items;
    }
}
