package com.syledor.tapatalkpro.util;

import android.content.Context;

/** Small helpers of the onboarding views; the same rules as StringUtil's. */
public final class Util {

    private Util() {}

    public static boolean isEmpty(String text) {
        return StringUtil.isEmpty(text);
    }

    public static int dip2px(Context context, float dip) {
        return StringUtil.dip2px(context, dip);
    }
}
