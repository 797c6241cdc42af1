/*
 * LoginAction calls one of these per attempt; a two-step prompt delays it until the code is
 * entered or cancelled.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/** Receives the result of signing in to a forum. */
public interface LoginCallback {

    void onLoginSuccess(ForumStatus forumStatus);

    /** showLogin asks for the sign-in screen rather than an error message. */
    void onLoginFailed(String error, String resultText, boolean showLogin);
}
