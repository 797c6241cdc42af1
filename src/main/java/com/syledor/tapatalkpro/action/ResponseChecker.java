/*
 * Only static use: checkResponse decides, from the response and the cancel flag, whether a forum
 * callback should act on an EngineResponse.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;

/** Decides whether a forum answer is for its caller to handle. */
public final class ResponseChecker {

    private ResponseChecker() {}

    /**
     * An answer is handled when it came back and its caller still wants it; a failed call is
     * handed on too, so the caller can show its error.
     */
    public static boolean checkResponse(EngineResponse response, Context context, ForumStatus forumStatus,
                                        ForumEngine engine, boolean cancelled, ActionCallback callback) {
        // Only a null response or cancelled == true gives false; a non-null response that failed
        // still gives true.
        return response != null && !cancelled;
    }
}
