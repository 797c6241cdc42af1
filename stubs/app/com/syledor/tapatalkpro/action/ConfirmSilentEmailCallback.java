/*
 * Stand-in (not the real thing): part of the app's own account service, which cannot be had here.
 * No app account is ever signed in, so this only carries the answer of ConfirmSilentEmailAction.
 */
package com.syledor.tapatalkpro.action;

public interface ConfirmSilentEmailCallback {
    void onResult(boolean hasRemind);
}
