/*
 * The callbacks CardLoginView makes, one for each of its buttons.
 */
package com.syledor.tapatalkpro.forum.home;

/** Told when the sign-in card's buttons are tapped. */
public interface HomeRefreshListener {

    void onLoginClick();

    void onCloseClick();
}
