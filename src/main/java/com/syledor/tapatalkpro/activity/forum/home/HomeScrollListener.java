/*
 * Implements both scroll callbacks as no-ops, so a subclass overrides only the one it needs.
 */
package com.syledor.tapatalkpro.activity.forum.home;

import android.widget.AbsListView;

/** A list's scroll listener that lets its users add to what happens on a scroll. */
public class HomeScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
