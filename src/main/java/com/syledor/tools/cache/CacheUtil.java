/*
 * Deletes one cached entry, the file named by key in a folder under the app's cache directory; a
 * missing file is ignored.
 */
package com.syledor.tools.cache;

import android.content.Context;

import java.io.File;

/** Answers kept in the app's cache folder, by folder and key. */
public final class CacheUtil {

    private CacheUtil() {}

    public static void deleteCache(Context context, String folder, String key) {
        new File(new File(context.getCacheDir(), folder), key).delete();
    }
}
