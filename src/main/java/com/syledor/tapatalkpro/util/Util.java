/*
 * Static forwards to StringUtil, so callers need only this class; each method returns exactly what
 * its StringUtil counterpart returns.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.Bitmap;

/** Small helpers of the onboarding and image views; the text and size rules are StringUtil's. */
public final class Util {

    /**
     * The private constructor means the class is never instantiated and holds only static methods.
     */
    private Util() {}

    public static boolean isEmpty(String text) {
        return StringUtil.isEmpty(text);
    }

    public static int dip2px(Context context, float dip) {
        return StringUtil.dip2px(context, dip);
    }

    /** A picture file decoded at most 1024 pixels wide, or null when it is no picture. */
    public static Bitmap loadBitmap(String path) {
        return StringUtil.decodeSampledFile(path, 1024);
    }

    /** A picture file decoded whole, or null when it is no picture. */
    public static Bitmap loadFullBitmap(String path) {
        return StringUtil.decodeFile(path);
    }
}
