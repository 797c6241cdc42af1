/*
 * The base of the conversation callbacks here, each of which adds its own success method.
 */
package com.syledor.tapatalkpro.action.forumpm;

/** What every conversation call reports when it fails. */
public interface ConversationActionListener {

    void onError(String message);
}
