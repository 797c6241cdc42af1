/*
 * Stand-in for the chat service's block list (not part of the app): the chat service cannot be had
 * here, so nobody is ever blocked.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;

public class ChatBlockManager {

    private static final ChatBlockManager INSTANCE = new ChatBlockManager();

    public static ChatBlockManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isBlocked(String auid) {
        return false;
    }
}
