package com.syledor.tapatalkpro.ui.HideableToolbar;

/** Tells MultiSwipeRefreshLayout whether its content can still scroll up. */
public interface ChildScrollUpCallback {
    boolean canScrollUp();
}
