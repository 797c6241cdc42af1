/*
 * Holds app-wide cache limits as mutable static fields, with sizes in bytes and age in seconds,
 * changeable from anywhere.
 */
package com.syledor.tapatalkpro.cache;

public final class CacheLimits {

    /**
     * 30 MB.
     */
    public static int maxCacheBytes = 30 * 1024 * 1024;
    /**
     * 3 days, in seconds.
     */
    public static int maxAgeSeconds = 3 * 24 * 60 * 60;
    /**
     * 10 MB.
     */
    public static int trimThresholdBytes = 10 * 1024 * 1024;
}
