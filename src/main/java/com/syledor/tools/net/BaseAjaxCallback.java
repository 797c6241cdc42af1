/*
 * Holds one cancelled flag for an AjaxCallback; it starts false, so a new callback is live until
 * cancelled.
 */
package com.syledor.tools.net;

/** An AjaxCallback that can be cancelled; it is live until setCancelled(true). */
public abstract class BaseAjaxCallback implements AjaxCallback {

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
