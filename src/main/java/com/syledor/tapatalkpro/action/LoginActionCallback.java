package com.syledor.tapatalkpro.action;

/** The sign-in result as the login screens name it: the same calls as LoginCallback. */
public interface LoginActionCallback extends LoginCallback {
}
