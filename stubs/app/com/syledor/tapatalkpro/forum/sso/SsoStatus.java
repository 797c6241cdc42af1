/*
 * Stand-in (not the real thing): the app's single sign-on with its own account service, which
 * cannot be had here. It reports how a forum's account relates to the app's account; with no app
 * account signed in, nothing is signed in through it.
 */
package com.syledor.tapatalkpro.forum.sso;

import java.io.Serializable;

public class SsoStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /** What the sign-in service reported for a forum's account. */
    public enum ErrorStatus {
        NONE(0),
        SIGNED_IN(1),
        ISSUE_SSO(-1),
        FORUM_ACCOUNT_BANNED(-2),
        FORUM_APPROVAL_REQUIRED(-3),
        FORUM_AUTHENTICATION_REQUIRED(-4),
        FORUM_VALIDATING_REQUIRED(-5);

        private final int value;

        ErrorStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final ErrorStatus status;

    public SsoStatus(ErrorStatus status) {
        this.status = status;
    }

    /** Signs in through the app's account only when asked to and the service allows it. */
    public boolean shouldAutoSso(boolean enabled) {
        return enabled && status == ErrorStatus.ISSUE_SSO;
    }
}
