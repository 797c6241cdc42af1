/*
 * Adapts a list of topics for a list view: counts and items come straight from the list, and each
 * row is built or refilled by one shared TopicCardHelper, which also gets the parameter list and
 * the forum status.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;

import java.util.List;

/** A list of a forum's topics, each drawn as a card by TopicCardHelper. */
public class TopicCardAdapter extends BaseAdapter {

    /**
     * Held, not copied, so changes to the caller's list show after notifyDataSetChanged.
     */
    private final List<Topic> topics;
    private final TopicCardHelper cardHelper;
    private final TopicParameterList parameterList;
    /**
     * Null until setForumStatus is called; cards drawn before then get null.
     */
    private ForumStatus forumStatus;

    public TopicCardAdapter(Activity activity, List<Topic> topics, TopicParameterList parameterList) {
        this.topics = topics;
        this.cardHelper = new TopicCardHelper(activity);
        this.parameterList = parameterList;
    }

    /** The forum the cards are of, once it is known. */
    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Topic getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move when topics are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return cardHelper.getView(convertView, parent, topics.get(position), parameterList, forumStatus);
    }
}
