/*
 * A single-method callback for the result of an account prefetch.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

/** Told what was prefetched of the app account, or null when the fetch failed. */
public interface PrefetchListener {
    void onPrefetched(PrefetchAccountInfo info);
}
