/*
 * A one-method hook for code that runs once an action finishes.
 */
package com.syledor.tapatalkpro.action;

/** Told when an action has completed. */
public interface ActionCallback {

    void onComplete();
}
