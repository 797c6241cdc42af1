/*
 * Wraps the HashMap that an XML-RPC struct is read into and converts its loosely typed values on
 * each read, giving defaults instead of throwing. Byte arrays are decoded as UTF-8 text first, so
 * getBoolean and getInteger accept them just as they accept strings.
 */
package com.syledor.tools.net;

import java.util.HashMap;

/**
 * Typed reads of a forum answer's struct. Texts may arrive as strings or as base64 bytes; flags and
 * numbers as booleans, numbers or their text.
 */
public class ResponseMap {

    private final HashMap<?, ?> map;

    public ResponseMap(HashMap<?, ?> map) {
        // A null map becomes an empty one, so every read returns its default.
        this.map = map == null ? new HashMap<Object, Object>() : map;
    }

    public String getString(String key, String defaultValue) {
        Object value = map.get(key);
        if (value instanceof byte[]) {
            return new String((byte[]) value, java.nio.charset.Charset.forName("UTF-8"));
        }
        return value == null ? defaultValue : value.toString();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        // Text goes through getString, so a byte array holding "1" reads as true.
        if (value instanceof String || value instanceof byte[]) {
            String text = getString(key, "");
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        }
        return defaultValue;
    }

    public int getInteger(String key) {
        return getInteger(key, 0);
    }

    public int getInteger(String key, int defaultValue) {
        Object value = map.get(key);
        // A double is cut to its int part, so 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed before parsing, so " 42 " gives 42; text that is no integer, such as
            // a Boolean's "true", gives the default.
            return value == null ? defaultValue : Integer.parseInt(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }
}
