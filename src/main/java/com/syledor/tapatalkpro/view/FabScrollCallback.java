/*
 * The same onShow and onHide pair as FabMenuScrollCallback, declared as a separate type.
 */
package com.syledor.tapatalkpro.view;

/** Told when a list's scrolling shows or hides a floating button. */
public interface FabScrollCallback {

    void onShow();

    void onHide();
}
