/*
 * Gives every ForumEngine caller default behaviour, so a screen overrides only what it needs.
 * onResponse forwards to onEngineResponse, so an implementer may override either one. Each state
 * getter returns false and each setter ignores its value unless overridden.
 */
package com.syledor.tapatalkpro.adapter;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Receives the forum's answer to one ForumEngine call. Screens name the answer onEngineResponse
 * and carry their own state flags; each keeps what it does not use at these defaults.
 */
public interface ActionCallback {

    /**
     * A class that overrides onResponse bypasses onEngineResponse entirely.
     */
    default void onResponse(EngineResponse response) {
        onEngineResponse(response);
    }

    default void onEngineResponse(EngineResponse response) {
    }

    /** A cancelled caller's answers are dropped. */
    default boolean isCancelled() {
        return false;
    }

    default void setCancelled(boolean cancelled) {
    }

    default boolean isLoading() {
        return false;
    }

    default void setLoading(boolean loading) {
    }

    default boolean isRetry() {
        return false;
    }

    default void setRetry(boolean retry) {
    }

    default boolean isLoginRequired() {
        return false;
    }

    default void setLoginRequired(boolean loginRequired) {
    }

    default boolean isDrawerOpen() {
        return false;
    }

    default void setDrawerLocked(boolean locked) {
    }

    default boolean isSpinnerEnabled() {
        return false;
    }

    default void setSpinnerEnabled(boolean enabled) {
    }
}
