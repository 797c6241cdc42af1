/*
 * Shows or hides one floating action button as an AbsListView scrolls, and first forwards each
 * scroll and state event to a wrapped listener when one is set. It compares the current first
 * visible position and first-child top offset with the stored ones. Movement within one item must
 * exceed the threshold, while a change of item decides at once. The offset reads 0 until
 * setListView is called, and the optional callback hears of each show and hide.
 */
package com.syledor.tapatalkpro.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener that toggles a {@link FloatingActionButton} while a list scrolls.
 */
final class FabScrollListener implements AbsListView.OnScrollListener {
    FabScrollCallback callback;
    private AbsListView listView;
    private AbsListView.OnScrollListener wrappedListener;
    private int scrollThreshold;
    private int lastFirstVisibleItem;
    private int lastScrollTop;
    final FloatingActionButton button;

    FabScrollListener(FloatingActionButton button) {
        this.button = button;
    }

    public final void setWrappedListener(AbsListView.OnScrollListener listener) {
        wrappedListener = listener;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        if (wrappedListener != null) {
            wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // An empty list neither toggles the button nor updates the stored position and offset.
        if (0 == totalItemCount) {
            return;
        }

        // True when the first visible position has not changed. Both stored values start at 0, so
        // the first event at position 0 comes here.
        final boolean isSignificantDelta = firstVisibleItem == lastFirstVisibleItem;

        if (isSignificantDelta) {
            final int currentScrollY = getScrollTop();
            // With the default threshold of 0, any pixel change counts. With 20, a move from -10
            // to -25 is ignored and one to -35 is not.
            boolean isATinyDelta =
                    Math.abs(lastScrollTop - currentScrollY) <= scrollThreshold;

            if (!isATinyDelta) {
                // The offset falling, say from -10 to -35, shows the button, and a rising offset
                // hides it.
                if (lastScrollTop > currentScrollY) {
                    showButton();
                } else {
                    hideButton();
                }
            }

            // Updated even after an ignored move, so the threshold is measured between consecutive
            // events only.
            lastScrollTop = currentScrollY;
        } else {
            // A higher first position shows the button and a lower one hides it, with no
            // threshold.
            if (firstVisibleItem > lastFirstVisibleItem) {
                showButton();
            } else {
                hideButton();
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

    private void hideButton() {
        button.hide(true);
        if (callback != null) callback.onHide();
    }

    private void showButton() {
        button.show(true);
        if (callback != null) callback.onShow();
    }
}
