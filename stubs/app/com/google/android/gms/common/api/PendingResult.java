/*
 * Plain stand-in for Play services' pending result (not part of the app); see GoogleApiClient.
 * Without Play services nothing completes, so the callback is never called.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    public void setResultCallback(ResultCallback<? super R> callback) {
    }
}
