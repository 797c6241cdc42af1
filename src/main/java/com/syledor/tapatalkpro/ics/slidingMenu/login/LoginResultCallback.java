/*
 * A single-method callback, so an anonymous class can receive the outcome of a sign-in.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tapatalkpro.bean.ForumStatus;

/** The end of a sign-in: the signed-in status, or the forum's message and result code. */
public interface LoginResultCallback {
    void onLoginResult(boolean success, ForumStatus forumStatus, String message, String errorCode, boolean isRegister);
}
