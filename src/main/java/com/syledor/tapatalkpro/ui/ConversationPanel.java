package com.syledor.tapatalkpro.ui;

/** A conversation screen that closes its multi-select when asked. */
public interface ConversationPanel {

    void onDone();
}
