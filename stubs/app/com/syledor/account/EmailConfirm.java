/*
 * Stand-in (not the real thing): part of the app's own account service, which cannot be had here.
 * No app account is ever signed in, so there is no email to confirm.
 */
package com.syledor.account;

import android.app.Activity;

public final class EmailConfirm {

    private EmailConfirm() {
    }

    public static void start(Activity activity, Object callback) {
    }
}
