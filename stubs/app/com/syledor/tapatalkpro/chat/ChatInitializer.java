/*
 * Stand-in (not the real thing): the app's start-up of its chat service, which cannot be had
 * here. There is no chat, so there is no chat log to keep.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;

public final class ChatInitializer {

    private ChatInitializer() {}

    public static boolean isLogEnabled(Context context) {
        return false;
    }
}
