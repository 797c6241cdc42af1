/*
 * Two callbacks: the list's scroll state, and its offset together with the tab's page number, so
 * the home knows which page moved.
 */
package com.syledor.tapatalkpro.activity.forum.home;

import android.widget.AbsListView;

/** A tab of a forum's home, told how its list scrolls so the home can move its header. */
public interface HomeTab {

    void onScrollStateChanged(AbsListView view, int scrollState);

    /** The tab's list moved to offset y; page is the tab's page in the home. */
    void onPositionChanged(int y, int page);
}
