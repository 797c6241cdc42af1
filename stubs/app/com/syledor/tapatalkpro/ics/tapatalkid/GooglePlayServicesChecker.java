/*
 * Stand-in (not the real thing): asks whether Google Play services are on the device; this
 * machine has none, so the answer is always "missing" (1), never "available" (0).
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.content.Context;

public final class GooglePlayServicesChecker {

    private GooglePlayServicesChecker() {}

    public static int checkAvailability(Context context) {
        return 1;
    }
}
