/*
 * Hands an address to any app that views it, through an ACTION_VIEW intent started from the given
 * activity.
 */
package com.syledor.tapatalkpro.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens a page of the web, such as the terms (type 1) or privacy policy (type 2), in a browser. */
public final class UrlOpener {

    private UrlOpener() {
    }

    public static void open(Activity activity, String url, int type) {
        try {
            // Uri.parse does not check the address, so it reaches the chosen app as given.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No browser here: the link does nothing.
        }
    }
}
