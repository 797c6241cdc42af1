/*
 * A load reports success through onLoaded and failure through the inherited onError.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

/** Hears a conversation with the page of messages asked for. */
public interface ConversationLoadCallback extends ConversationActionListener {

    void onLoaded(Conversation conversation);
}
