/*
 * Works out once, from StringUtil's forum type compared to "proboards" ignoring case, whether this
 * is a ProBoards forum; later calls return the cached answer and ignore the context.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

public final class ProboardsDetector {
    private static Boolean proboards = null;

    public static boolean isProboards(Context context){
        if (proboards == null){
            String formType = StringUtil.getForumType(context);
            proboards = formType.equalsIgnoreCase("proboards");
        }
        return proboards;
    }
}
