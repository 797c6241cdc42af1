/*
 * Looks up the device's Play services advertising ID, returning null instead of throwing when the
 * lookup fails or gives no info.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public final class AdvertisingIds {
    public static String getAdvertisingId(Context context) {
        String advertisingId = null;
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Play services throws IllegalStateException when this runs on the main thread, so
            // callers need a background thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        if (adInfo != null)
            advertisingId = adInfo.getId();
        return advertisingId;
    }
}
