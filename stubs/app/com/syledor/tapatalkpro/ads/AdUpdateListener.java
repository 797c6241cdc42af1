/*
 * Stand-in (not the real thing): part of the app's advertising, a service that is not rebuilt
 * here. Told when an ad's view has changed.
 */
package com.syledor.tapatalkpro.ads;

public interface AdUpdateListener {

    void onAdUpdated();
}
