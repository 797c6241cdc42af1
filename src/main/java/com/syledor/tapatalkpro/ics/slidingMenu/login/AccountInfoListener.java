/*
 * Callback that receives the account info, or null and the error text.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

/** What the forum knows of an account: the info, or null and the error. */
public interface AccountInfoListener {
    void onAccountInfo(PrefetchAccountInfo info, String error);
}
