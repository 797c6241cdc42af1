/*
 * Null removal for any list that supports remove.
 */
package com.syledor.tapatalkpro.util;

import java.util.List;

/** List helpers. */
public final class ListUtil {

    private ListUtil() {}

    /** Drops the null entries, in place. */
    public static void normalize(List<?> list) {
        if (list != null) {
            // remove(null) drops one null and returns true, so the loop runs once per null plus a
            // final false.
            while (list.remove(null)) {
                // every null goes
            }
        }
    }
}
