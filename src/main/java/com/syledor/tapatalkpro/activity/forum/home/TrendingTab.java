/*
 * Sets up a topic tab of the TRENDING type and reorders each loaded batch by activity.
 */
package com.syledor.tapatalkpro.activity.forum.home;

import com.syledor.tapatalkpro.adapter.topic.TopicListType;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.topic.TopicTabFragment;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** The home tab of a forum's trending topics: its latest topics, the busiest first. */
public class TrendingTab extends TopicTabFragment {

    public static TrendingTab newInstance(int forumId, FloatingActionMenu floatingMenu) {
        TrendingTab fragment = new TrendingTab();
        // No forum is passed; the remaining arguments go to init as they stand.
        fragment.init(TopicListType.TRENDING, null, 2002, floatingMenu);
        return fragment;
    }

    /** Busier topics first: more replies, then more views. */
    @Override
    protected void onTopicsLoaded(ArrayList<Topic> topics) {
        // Sorts the list in place, descending; e.g. A with 5 replies and 100 views, B with 5 and
        // 300, and C with 8 give C, B, A.
        Collections.sort(topics, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                if (a.getReplyCount() != b.getReplyCount()) {
                    return b.getReplyCount() - a.getReplyCount();
                }
                return b.getViewCount() - a.getViewCount();
            }
        });
    }
}
