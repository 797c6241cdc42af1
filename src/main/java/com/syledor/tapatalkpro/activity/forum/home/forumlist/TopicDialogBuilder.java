/*
 * Builds the "more" dialog for a topic on the forum home by handing the topic and its refresh
 * callback to TopicMoreDialog, with the default tracking label.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.app.Dialog;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tracking.TrackLabels;

/** A topic's actions, as its card's "more" button offers them. */
public class TopicDialogBuilder {

    private final ForumStatus forumStatus;

    public TopicDialogBuilder(Activity activity, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    public Dialog createDialog(Activity activity, TopicParameterList.NotifyDataSetChangedInterface notify, Topic topic) {
        // Passing false for isSubforumCard makes TopicMoreDialog flag its action list as a
        // forum-home topic rather than a subforum card.
        return new TopicMoreDialog(activity, forumStatus).configure(notify, topic, TrackLabels.DEFAULT, false);
    }
}
