/*
 * Both methods take a ConversationListBean; errors arrive through the inherited onError, so a
 * receiver handles three cases.
 */
package com.syledor.tapatalkpro.action.forumpm;

/** Hears a page of the user's conversations: the cached copy first, then the forum's. */
public interface ConversationsListener extends ConversationActionListener {

    void onCachedConversationsLoaded(ConversationListBean conversations);

    void onConversationsLoaded(ConversationListBean conversations);
}
