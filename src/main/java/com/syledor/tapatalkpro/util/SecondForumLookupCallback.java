/*
 * Continues the reply flow for a feed topic whose forum had to be looked up. It loads the status
 * of the first forum returned, and SubscribeCallback then opens the reply screen. An empty list
 * ends the flow here.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class SecondForumLookupCallback implements ForumListCallback {

    private final TopicActionHandler topicActionHandler;

    SecondForumLookupCallback(TopicActionHandler topicActionHandler) {
        this.topicActionHandler = topicActionHandler;
    }

    @Override
    public final void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if(forums.size() > 0){
            final TapatalkForum forum = forums.get(0);
            new ForumStatusLoader(topicActionHandler.activity, forum).loadForumStatus(true, new SubscribeCallback(topicActionHandler));
        }
    }
}
