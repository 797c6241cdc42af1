package com.syledor.tapatalkpro.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public final class AnalyticsTracker
{
  static void logEvent(String s)
  {
    try {
      FlurryAgent.logEvent(s);
    }catch (Exception e){}
  }

  static void logEventWithParam(String s1, String s2, String s3)
  {
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    localHashMap.put(s2, s3);
    FlurryAgent.logEvent(s1, localHashMap);
  }
}
