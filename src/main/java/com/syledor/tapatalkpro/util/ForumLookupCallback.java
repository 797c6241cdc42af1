/*
 * Continues the share flow for a feed topic whose forum had to be looked up by id. It passes the
 * first forum found to openForum; an empty result does nothing.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class ForumLookupCallback implements ForumListCallback {

    private final TopicActionHandler topicActionHandler;

    ForumLookupCallback(TopicActionHandler topicActionHandler) {
        this.topicActionHandler = topicActionHandler;
    }

    @Override
    public final void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if(forums.size() > 0){
            final TapatalkForum forum = forums.get(0);
            topicActionHandler.openForum(forum);
        }
    }
}
