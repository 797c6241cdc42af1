/*
 * Thin static wrappers that forward a named analytics event to FlurryAgent, either bare or with a
 * single key-value parameter.
 */
package com.syledor.tapatalkpro.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public final class AnalyticsTracker
{
  static void logEvent(String event)
  {
    // Any exception from the agent is swallowed here, unlike in logEventWithParam.
    try {
      FlurryAgent.logEvent(event);
    }catch (Exception e){}
  }

  static void logEventWithParam(String event, String paramName, String paramValue)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put(paramName, paramValue);
    FlurryAgent.logEvent(event, params);
  }
}
