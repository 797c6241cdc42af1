/*
 * Stand-in (not the real thing): part of the app's own account service, which cannot be had here.
 * No app account is ever signed in, so this only carries the answer of TidBinder.
 */
package com.syledor.tapatalkpro.action.tid;

public interface TidBindCallback {
    void onResult(boolean bound, boolean useReturnedName, String message, String returnedName);
}
