/*
 * Callback pair marking when a conversation load starts and finishes.
 */
package com.syledor.tapatalkpro.forum.conversation;

public interface ConversationListener {

    void onLoadStart();

    void onLoadFinish();
}
