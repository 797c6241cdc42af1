/*
 * Parses the text with the given format into epoch milliseconds, and returns 0 for empty text or
 * any parse failure.
 */
package com.syledor.tapatalkpro.util;

import java.text.DateFormat;

public final class DateParser {

    public static long parseTimeMillis(String time, DateFormat format){
        long dateLong = 0L;
        if (!StringUtil.isEmptyString(time)) {
            try {
                dateLong = format.parse(time).getTime();
            } catch (Exception e) {
            }
        }
        return dateLong;
    }
}
