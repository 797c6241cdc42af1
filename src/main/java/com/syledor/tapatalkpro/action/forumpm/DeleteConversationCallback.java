/*
 * The result flag says whether leaving worked; onError reports failures.
 */
package com.syledor.tapatalkpro.action.forumpm;

/** Hears whether leaving a conversation worked, with the forum's text. */
public interface DeleteConversationCallback extends ConversationActionListener {

    void onSuccess(boolean result, String message);
}
