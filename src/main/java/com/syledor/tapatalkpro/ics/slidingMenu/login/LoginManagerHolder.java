/*
 * Holds the single LoginManager that getInstance returns, created when this class loads.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

final class LoginManagerHolder {
    static LoginManager instance = new LoginManager();
}
