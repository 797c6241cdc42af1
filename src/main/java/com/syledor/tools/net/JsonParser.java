/*
 * Wraps one JSONObject and reads typed values from it. Most reads turn the library's checked
 * JSONException into a default or an IllegalArgumentException, while getJSONArray and
 * getJSONObject still throw it. All boolean reads go through parseBoolean, so every flag accepts
 * the same forms.
 */
package com.syledor.tools.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON answer of the app's web API. Flags may come as booleans, numbers or their text;
 * the get methods throw when the key is missing, the opt methods give the default.
 */
public class JsonParser {

    private final JSONObject object;

    public JsonParser(JSONObject object) {
        // A null object becomes an empty one, so every opt read gives its default and every get
        // read throws instead of failing with a NullPointerException.
        this.object = object == null ? new JSONObject() : object;
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public String optString(String key, String defaultValue) {
        // isNull is true both for a missing key and for a JSON null, so a null value yields the
        // default and never reaches optString.
        return object.isNull(key) ? defaultValue : object.optString(key, defaultValue);
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public int optInt(String key, int defaultValue) {
        return object.optInt(key, defaultValue);
    }

    public int optInteger(String key, int defaultValue) {
        return object.optInt(key, defaultValue);
    }

    public Long optLong(String key, long defaultValue) {
        return object.optLong(key, defaultValue);
    }

    /** Throws IllegalArgumentException when the key is missing or not a number. */
    public int getInt(String key) {
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            // Rethrown unchecked with the same message, so callers need no try block.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** Throws IllegalArgumentException when the key is missing. */
    public boolean getBoolean(String key) {
        if (!object.has(key)) {
            throw new IllegalArgumentException("No value for " + key);
        }
        // has is also true for a JSON null, which parseBoolean does not recognise, so such a value
        // reads as false.
        return parseBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        // A present key with an unusable value, such as an array, also gives the default, but a
        // text like "no" gives false.
        return object.has(key) ? parseBoolean(key, defaultValue) : defaultValue;
    }

    /** true, 1 and "1" or "true" read as true. */
    public boolean parseBoolean(String key, boolean defaultValue) {
        // Example: 2 and "TRUE" give true, 0.5 gives false through intValue, "yes" gives false,
        // and an object or a JSON null gives defaultValue.
        Object value = object.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            return "1".equals(value) || "true".equalsIgnoreCase((String) value);
        }
        return defaultValue;
    }

    public JSONArray optJSONArray(String key) {
        return object.optJSONArray(key);
    }

    public JSONObject optJSONObject(String key) {
        return object.optJSONObject(key);
    }

    public String getString(String key, String defaultValue) {
        return optString(key, defaultValue);
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        return object.getJSONArray(key);
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        return object.getJSONObject(key);
    }
}
