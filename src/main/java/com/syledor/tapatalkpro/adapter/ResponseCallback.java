/*
 * A two-outcome callback: onResponse receives the fetched data as a plain Object for the caller to
 * cast, and onError receives the failed EngineResponse.
 */
package com.syledor.tapatalkpro.adapter;

import com.syledor.tapatalkpro.net.EngineResponse;

/** Receives an answer fetched for a screen, or the failed call. */
public interface ResponseCallback {

    void onResponse(Object response);

    void onError(EngineResponse engineResponse);

    /** Told whether the request it waits for has finished; most callers need not know. */
    default void setFinished(boolean finished) {
    }
}
