/*
 * Stand-in (not the real thing): the user's account with the app's own account service, which
 * cannot be had here. It always answers as a user who has not signed in to that service.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return false;
    }

    public int getAuid() {
        return 0;
    }

    public String getUsername() {
        return "";
    }

    public String getDisplayName() {
        return "";
    }

    public String getEmail() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public boolean isEmailConfirmed() {
        return false;
    }

    public boolean shouldSkipAutoSso() {
        return true;
    }

    public boolean hasAccount() {
        return false;
    }

    public boolean shouldConfirmEmail() {
        return false;
    }

    public boolean isBindTidEnabled() {
        return false;
    }
}
