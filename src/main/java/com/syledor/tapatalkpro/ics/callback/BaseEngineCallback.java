/*
 * Reports cancelled only after cancel() has been called; subclasses supply the response handling.
 */
package com.syledor.tapatalkpro.ics.callback;

import com.syledor.tapatalkpro.adapter.ActionCallback;

/** An engine callback that can be cancelled; it is live until cancel() is called. */
public abstract class BaseEngineCallback implements ActionCallback {

    private boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
