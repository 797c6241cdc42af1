package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Small helpers of the onboarding and image views; the text and size rules are StringUtil's. */
public final class Util {

    private Util() {}

    public static boolean isEmpty(String text) {
        return StringUtil.isEmpty(text);
    }

    public static int dip2px(Context context, float dip) {
        return StringUtil.dip2px(context, dip);
    }

    /** A picture file decoded at most about 1024 pixels across, or null when it is no picture. */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A picture file decoded whole, or null when it is no picture. */
    public static Bitmap loadFullBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
