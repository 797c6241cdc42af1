/*
 * Stand-in (not the real thing): part of the app's own account service, which cannot be had here.
 * No app account is ever signed in, so there is no email to remind the user of.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

public class ConfirmSilentEmailAction {

    public ConfirmSilentEmailAction(Activity activity) {
    }

    public void check(String email, ConfirmSilentEmailCallback callback) {
        callback.onResult(false);
    }
}
