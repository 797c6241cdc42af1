/* Plain stand-in for Play services' API key (not part of the app); see GoogleApiClient. */
package com.google.android.gms.common.api;

public final class Api<O> {
}
