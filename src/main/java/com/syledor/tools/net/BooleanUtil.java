/*
 * Converts loosely typed flags to boolean, and back to the 1 or 0 form for storing.
 */
package com.syledor.tools.net;

/** Flags as the web API and the preferences hold them: booleans, 1 and 0, or their text. */
public final class BooleanUtil {

    private BooleanUtil() {}

    /**
     * A null gives false; a number counts by its int part, so 0.5 is false; anything else goes by
     * its text, which is true only for "1" or "true" in any case.
     */
    public static boolean getBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    /** The flag, or the default when it is not set. */
    public static boolean getOrDefault(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static int getInt(boolean value) {
        return value ? 1 : 0;
    }
}
