/*
 * Shows or hides a floating action menu's button from list scroll events, and first passes every
 * event on to a wrapped listener when one is set. It keeps the last first-visible position and the
 * top offset of the first child. A change of position acts at once, while a move within the same
 * item counts only when the offset changes by more than the threshold. Without setListView the
 * offset always reads 0, so only position changes act.
 */
package com.syledor.tapatalkpro.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener that toggles a {@link FloatingActionMenu} while a list scrolls.
 */
final class FabMenuScrollListener implements AbsListView.OnScrollListener {
    FabMenuScrollCallback callback;
    private AbsListView listView;
    private AbsListView.OnScrollListener wrappedListener;
    private int scrollThreshold;
    private int lastFirstVisibleItem;
    private int lastScrollTop;
    final FloatingActionMenu menu;

    FabMenuScrollListener(FloatingActionMenu menu) {
        this.menu = menu;
    }

    public final void setWrappedListener(AbsListView.OnScrollListener listener) {
        wrappedListener = listener;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        if (wrappedListener != null) {
            wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // An empty list leaves the stored position and offset as they were.
        if (0 == totalItemCount) {
            return;
        }

        // True when the first visible position is unchanged. Both stored values start at 0, so the
        // first event at position 0 lands here.
        final boolean isSignificantDelta = firstVisibleItem == lastFirstVisibleItem;

        if (isSignificantDelta) {
            final int currentScrollY = getScrollTop();
            // The threshold starts at 0, so any pixel change counts. With 10, a move from -40 to
            // -48 is ignored but one to -52 is not.
            boolean isATinyDelta =
                    Math.abs(lastScrollTop - currentScrollY) <= scrollThreshold;

            if (!isATinyDelta) {
                // A falling offset, for example 0 to -30, shows the menu, and a rising one hides
                // it.
                if (lastScrollTop > currentScrollY) {
                    showMenu();
                } else {
                    hideMenu();
                }
            }

            // Stored even after an ignored move, so small steps never add up toward the threshold.
            lastScrollTop = currentScrollY;
        } else {
            // A position change acts with no threshold: a higher position shows the menu and a
            // lower one hides it.
            if (firstVisibleItem > lastFirstVisibleItem) {
                showMenu();
            } else {
                hideMenu();
            }

            lastScrollTop = getScrollTop();
            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (wrappedListener != null) {
            wrappedListener.onScrollStateChanged(view, scrollState);
        }
    }

    public final void setScrollThreshold(int scrollThreshold) {
        this.scrollThreshold = scrollThreshold;
    }

    public final void setListView(@NonNull AbsListView listView) {
        this.listView = listView;
    }

    /**
     * @return the top offset of the list's first child, or 0 when there is none
     */
    private int getScrollTop() {
        View topChild = null == listView ? null : listView.getChildAt(0);
        return topChild == null ? 0 : topChild.getTop();
    }

    private void hideMenu() {
        menu.hideMenuButton(true);
        if (callback != null) callback.onHide();
    }

    private void showMenu() {
        menu.showMenuButton(true);
        if (callback != null) callback.onShow();
    }
}
