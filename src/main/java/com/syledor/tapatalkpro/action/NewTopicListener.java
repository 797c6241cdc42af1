/*
 * One call with no arguments; the listener decides what a tap does.
 */
package com.syledor.tapatalkpro.action;

/** Hears a tap on a board's new-topic row. */
public interface NewTopicListener {

    void onNewTopicClicked();
}
