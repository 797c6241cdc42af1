/*
 * resultMap is a raw HashMap, so the receiver casts the result and result_text values itself.
 */
package com.syledor.tapatalkpro.action.forumpm;

import java.util.HashMap;

/** Hears the forum's answer to a reply: result and result_text. */
public interface ReplyConversationCallback extends ConversationActionListener {

    void onResult(HashMap resultMap);
}
