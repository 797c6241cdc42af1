package com.syledor.tapatalkpro.action;

/** A screen that can take the user to a forum's sign-in. */
public interface ForumLoginCallback {

    void openForumLogin();
}
