/*
 * total and unread count the whole box, so they can exceed messages.size(), which holds one page.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.PrivateMessage;

import java.util.ArrayList;

/** Hears a page of a message box, with the box's message and unread counts. */
public interface PmListListener {

    void onMessagesLoaded(ArrayList<PrivateMessage> messages, int total, int unread);
}
