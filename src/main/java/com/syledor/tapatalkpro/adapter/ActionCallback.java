package com.syledor.tapatalkpro.adapter;

import com.syledor.tapatalkpro.net.EngineResponse;

/** Receives the forum's answer to one ForumEngine call. */
public interface ActionCallback {

    void onResponse(EngineResponse response);

    /** A cancelled caller's answers are dropped. */
    boolean isCancelled();
}
