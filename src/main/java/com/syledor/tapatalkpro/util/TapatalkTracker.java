/*
 * Every public method builds an optional attribute map and ends in trackEventWithAttributes, which
 * routes by TrackerType: ALL reaches both AmplitudeLogger and AnalyticsTracker, and each other
 * value reaches one of them. The class keeps no state of its own. getInstance and init both hand
 * back one instance made when the class loads, and only trackTT needs that instance.
 */
package com.syledor.tapatalkpro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics: each event goes to Amplitude, to Flurry, or to both, as the caller says.
 */
public final class TapatalkTracker {

    public enum TrackerType {
        ALL,
        Flurry,
        Amplitude
    }

    private static final TapatalkTracker INSTANCE = new TapatalkTracker();

    private TapatalkTracker() {}

    public static TapatalkTracker getInstance() {
        return INSTANCE;
    }

    public static TapatalkTracker init() {
        return INSTANCE;
    }

    public static void trackEvent(String event, TrackerType type) {
        trackEventWithAttributes(event, null, type);
    }

    /** An event with its category, e.g. ("ForumHome", "Topic"). */
    public static void trackEvent(String event, String category, TrackerType type) {
        // The category travels as an attribute under the fixed key "category", e.g. ("ForumHome",
        // "Topic") sends {category=Topic}.
        trackEvent(event, "category", category, type);
    }

    /** An event with one attribute of any kind, e.g. a count or a success flag. */
    public void trackTT(String event, String key, Object value, TrackerType type) {
        // String.valueOf turns every value into text, e.g. 3 becomes "3" and null becomes "null".
        trackEvent(event, key, String.valueOf(value), type);
    }

    public static void trackEvent(String event, String key, String value, TrackerType type) {
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put(key, value);
        trackEventWithAttributes(event, attributes, type);
    }

    /** A tap on a card, with its position and page in the list. */
    public static void trackEvent(String event, int position, int page, String label, TrackerType type) {
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("position", position);
        attributes.put("page", page);
        attributes.put("label", label);
        trackEventWithAttributes(event, attributes, type);
    }

    public static void trackFeedEvent(String event, TrackerType type) {
        // Prefixes the name, e.g. "Refresh" is sent as "Feed: Refresh".
        trackEvent("Feed: " + event, type);
    }

    public static void trackAction(String action, TrackerType type) {
        trackEvent(action, type);
    }

    public static void trackEventWithAttributes(String event, Map<String, ?> attributes, TrackerType type) {
        // Only the AmplitudeLogger call sees the attributes; AnalyticsTracker gets the event name
        // alone, so events sent only that way carry no attributes.
        if (type != TrackerType.Flurry) {
            // The copy gives the map the HashMap<String, Object> type passed on here; a null map
            // is passed on as null.
            AmplitudeLogger.logEventWithProperties(attributes == null ? null : new HashMap<String, Object>(attributes), event);
        }
        if (type != TrackerType.Amplitude) {
            AnalyticsTracker.logEvent(event);
        }
    }
}
