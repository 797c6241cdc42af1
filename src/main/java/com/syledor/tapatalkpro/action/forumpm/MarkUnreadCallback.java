/*
 * onSuccess takes no arguments; failures come through the inherited onError with a message.
 */
package com.syledor.tapatalkpro.action.forumpm;

/** Hears that a conversation is unread again. */
public interface MarkUnreadCallback extends ConversationActionListener {

    void onSuccess();
}
