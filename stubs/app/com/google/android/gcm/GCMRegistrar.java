/*
 * Stand-in (not the real thing): the push registrar the app calls, from a push service that this
 * machine does not have. The device is never registered, so its registration id is empty.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {}

    /** The device's push registration id; empty while it is not registered. */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
