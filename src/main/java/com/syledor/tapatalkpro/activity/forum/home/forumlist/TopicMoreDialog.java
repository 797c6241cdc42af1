/*
 * Builds an AlertDialog of the actions a topic allows, using two parallel lists so that a tapped
 * row maps back to an action code. Labels and codes are always added in the same order. The tap
 * handler passes the chosen code, with a TopicParameterList, to TopicActionHandler, which does the
 * work.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.util.TopicActionHandler;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

/** What a topic card's "more" button offers: mark read, subscribe or unsubscribe, share. */
public class TopicMoreDialog {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public TopicMoreDialog(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public AlertDialog configure(TopicParameterList.NotifyDataSetChangedInterface notify, final Topic topic,
                                 String trackPage, boolean isSubforumCard) {
        // The list carries the screen's notify callback and the card kind, so the screen can
        // refresh after the action; exactly one of the two card flags is true.
        final TopicParameterList list = new TopicParameterList();
        list.setNotifyDataSetChangedInterface(notify);
        list.setSubForumCard(isSubforumCard);
        list.setForumHomeTopic(!isSubforumCard);
        // The two lists grow together, so index which in the click handler finds the code of the
        // row shown. A logged-in user on a topic with new posts gets codes 3, 4, 6; a guest gets
        // only 6.
        final ArrayList<Integer> actions = new ArrayList<Integer>();
        ArrayList<String> labels = new ArrayList<String>();
        // Mark-as-read is offered only when the user is logged in and the topic has new posts.
        if (forumStatus.isLogin() && topic.getNewPost()) {
            actions.add(3);
            labels.add(activity.getString(R.string.mark_as_read));
        }
        if (forumStatus.isLogin()) {
            actions.add(4);
            labels.add(activity.getString(topic.isSubscribe() ? R.string.unsubscribe : R.string.subscribe));
        }
        actions.add(6);
        labels.add(activity.getString(R.string.share));
        return new AlertDialog.Builder(activity)
                .setTitle(topic.getTitle())
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The captured actions list is this dialog's own, so each tap reads the
                        // code built for these rows.
                        new TopicActionHandler(activity, forumStatus, topic).handleTopicAction(actions.get(which), list);
                    }
                })
                .create();
    }
}
