/*
 * Package-private callback carrying a single no-argument completion signal.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

interface LoginDoneCallback {
    void onDone();
}
