/*
 * Serves a fixed list of tab fragments to a ViewPager, giving each a stable id from its identity
 * and dropping tabs that leave the list.
 */
package com.syledor.tapatalkpro.activity.forum.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syledor.tapatalkpro.activity.directory.ics.RecommendBaseFragment;

import java.util.ArrayList;

/** The pages of a forum's home: one tab fragment each, titled by its name. */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<RecommendBaseFragment> tabs;

    public HomePagerAdapter(ForumHomeFragment home, FragmentManager manager, ArrayList<RecommendBaseFragment> tabs) {
        super(manager);
        this.tabs = tabs;
    }

    /** Every tab reports its list's scrolling to the home. */
    public void setHomeTab(HomeTab homeTab) {
        // Null entries are skipped.
        for (RecommendBaseFragment tab : tabs) {
            if (tab != null) {
                tab.setListener(homeTab);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the identity hash rather than the position, so a different fragment at the same
        // position is treated as a new item.
        return System.identityHashCode(tabs.get(position));
    }

    /** Tabs removed after a change of rights are dropped from the pager. */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager remove a fragment no longer in tabs; the others move to
        // their new index.
        int index = tabs.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }
}
