/*
 * FloatingActionMenu.attachToListView hands one of these to its FabMenuScrollListener as the
 * callback field.
 */
package com.syledor.tapatalkpro.view;

/** Told when a list's scrolling shows or hides a floating menu. */
public interface FabMenuScrollCallback {

    void onShow();

    void onHide();
}
