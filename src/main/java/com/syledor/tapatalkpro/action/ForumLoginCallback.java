package com.syledor.tapatalkpro.action;

/** A screen that can take the user to a forum's sign-in, or follow the forums chosen on it. */
public interface ForumLoginCallback {

    /** A screen with no sign-in leaves this as it is. */
    default void openForumLogin() {
    }

    /** A screen with no forums to choose leaves this as it is. */
    default void subscribeSelectedForums() {
    }
}
