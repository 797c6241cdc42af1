/*
 * AccountInfoFetcher calls one of the two for each answer: loaded with the parsed info, or failed
 * with a message.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

/** Receives what a forum knows of the user's app account. */
public interface AccountInfoCallback {

    void onAccountInfoLoaded(PrefetchAccountInfo accountInfo);

    void onAccountInfoFailed(String error);
}
