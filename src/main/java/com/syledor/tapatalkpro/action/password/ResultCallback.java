/*
 * Typed Object, so a receiver checks instanceof JSONObject first, as BlogCategoryActivity does.
 */
package com.syledor.tapatalkpro.action.password;

/** Receives what a background task fetched: a JSONObject, or null when it failed. */
public interface ResultCallback {

    void onResult(Object result);
}
