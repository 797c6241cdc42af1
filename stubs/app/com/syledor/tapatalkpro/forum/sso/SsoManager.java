/*
 * Stand-in (not the real thing): the app's single sign-on to forums through its own account
 * service, which cannot be had here. No app account is ever signed in, so there is nothing to
 * sign in with: forums are signed in with their own user name and password instead.
 */
package com.syledor.tapatalkpro.forum.sso;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public class SsoManager {

    private static final SsoManager INSTANCE = new SsoManager();

    public static SsoManager getInstance() {
        return INSTANCE;
    }

    /** Would sign in to the forum with the app's account; there is none. */
    public void login(Context context, TapatalkForum forum) {
    }

    /** Would forget the forum's single sign-on; there is none to forget. */
    public void removeForum(TapatalkForum forum) {
    }
}
