/*
 * Sends named analytics events to Amplitude, either bare or with a JSON object of properties built
 * from a map, dropping calls whose event name is null or empty.
 */
package com.syledor.tapatalkpro.util;

import com.amplitude.api.Amplitude;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs events to Amplitude.
 */
public final class AmplitudeLogger {
    static void logEventWithProperties(HashMap<String, ?> properties, String eventName) {
        if (eventName == null || "".equals(eventName)) {
            return;
        }
        // Null and empty maps produce the same plain event with no property object.
        if (properties == null || properties.size() == 0) {
            Amplitude.getInstance().logEvent(eventName);
            return;
        }

        JSONObject jb = new JSONObject();
        try {
            for (String key : properties.keySet()) {
                // Only String, Integer and Boolean values are copied; a map of {"a":"x", "b":2L}
                // sends just {"a":"x"}, and if every value is skipped the event still goes out
                // with an empty object.
                if (properties.get(key) instanceof String || properties.get(key) instanceof Integer || properties.get(key) instanceof Boolean) {
                    jb.put(key, properties.get(key));
                }
            }
        } catch (JSONException exception) {
        }
        Amplitude.getInstance().logEvent(eventName, jb);
    }

    /**
     * A null value is dropped by the type filter, so the event then carries an empty property
     * object.
     */
    static void logEventWithParam(String eventName, String key, Object value) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(key, value);
        logEventWithProperties(properties, eventName);
    }

    static void logEvent(String eventName) {
        if (StringUtil.isEmpty(eventName)) {
            return;
        }
        Amplitude.getInstance().logEvent(eventName);
    }
}
