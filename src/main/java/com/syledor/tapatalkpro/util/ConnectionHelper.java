/*
 * Sets two request headers on an image connection; it must be called before the connection opens,
 * because setRequestProperty throws once it is connected.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tools.RequestConfig;

import java.net.HttpURLConnection;

/** The headers every image download carries besides the request's own. */
public final class ConnectionHelper {

    private ConnectionHelper() {}

    /** Asks for an image, and says which app asks. */
    public static void applyRequestHeaders(Context context, HttpURLConnection connection, RequestConfig config) {
        connection.setRequestProperty("Accept", "image/*");
        // The user agent becomes the app's package name in place of the platform default.
        connection.setRequestProperty("User-Agent", context.getPackageName());
    }
}
