/*
 * Stand-in (not the real thing): part of the app's own account service, which cannot be had here.
 * No app account is ever signed in, so there is no account whose forums to load: every load fails.
 */
package com.syledor.tapatalkpro.action.forum;

import android.app.Activity;

public class ForumInfoLoader {

    public ForumInfoLoader(Activity activity) {
    }

    public void load(ForumInfoListener listener) {
        listener.onFailed();
    }
}
