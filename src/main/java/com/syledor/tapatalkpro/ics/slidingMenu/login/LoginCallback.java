/*
 * Receives the login fragment that LoginManager builds in deliverResult.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;

public interface LoginCallback {
    void onFragmentReady(ThemedFragment fragment);
}
