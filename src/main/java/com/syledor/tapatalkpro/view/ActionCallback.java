/*
 * Single callback with no arguments, run when an action fires.
 */
package com.syledor.tapatalkpro.view;

public interface ActionCallback {
    void onAction();
}
