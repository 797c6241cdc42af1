/*
 * Stand-in (not the real thing): part of the app's own account service, which cannot be had here.
 * No app account is ever signed in, so no forum account is ever bound to one.
 */
package com.syledor.tapatalkpro.action.tid;

import android.app.Activity;

public class TidBinder {

    public TidBinder(Activity activity) {
    }

    /** Answers that the account is bound already, so nothing is offered. */
    public void checkBinding(String email, String userName, TidBindCallback callback) {
        callback.onResult(true, false, "", userName);
    }
}
