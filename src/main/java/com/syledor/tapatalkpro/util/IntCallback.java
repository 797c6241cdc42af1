/*
 * Callback interface through which a single int selection is reported.
 */
package com.syledor.tapatalkpro.util;

public interface IntCallback {

    void onSelected(int type);
}
