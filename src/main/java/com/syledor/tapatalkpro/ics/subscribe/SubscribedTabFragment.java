/*
 * Only fixes the list type to SUBSCRIBED, with no subforum and menu id 1019. All loading and
 * showing is done by TopicTabFragment.
 */
package com.syledor.tapatalkpro.ics.subscribe;

import com.syledor.tapatalkpro.adapter.topic.TopicListType;
import com.syledor.tapatalkpro.ics.topic.TopicTabFragment;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

/** The home tab of the topics the signed-in user subscribed to. */
public class SubscribedTabFragment extends TopicTabFragment {

    public static SubscribedTabFragment newInstance(FloatingActionMenu floatingMenu) {
        SubscribedTabFragment fragment = new SubscribedTabFragment();
        // A null subforum works here because TopicTabFragment reads it only for SUBFORUM lists.
        fragment.init(TopicListType.SUBSCRIBED, null, 1019, floatingMenu);
        return fragment;
    }
}
