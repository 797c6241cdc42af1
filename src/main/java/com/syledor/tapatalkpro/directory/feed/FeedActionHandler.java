/*
 * Shows a dialog titled with the topic that offers reply, share and not interested. The chosen row
 * is turned into an action id and passed to TopicActionHandler, together with a parameter list
 * that marks the topic as a feed topic and carries the callback to refresh the list.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.util.TopicActionHandler;
import com.syledor.tapatalkwere.activity.R;

/** What a feed card's "more" button offers: to reply, to share, or to see the topic no more. */
public class FeedActionHandler {

    private final Activity activity;

    public FeedActionHandler(Activity activity) {
        this.activity = activity;
    }

    public void execute(TapatalkForum forum, final Topic topic, TopicParameterList.NotifyDataSetChangedInterface notify) {
        // Built once per dialog and shared by whichever row is tapped.
        final TopicParameterList list = new TopicParameterList();
        list.setTapatalkForum(forum);
        list.setFeedTopic(true);
        list.setUserFeedTopic(true);
        list.setNotifyDataSetChangedInterface(notify);
        // Must line up with the labels below by position: tapping the second row (which = 1) sends
        // actions[1], which is 6.
        final int[] actions = {1, 6, 7};
        new AlertDialog.Builder(activity)
                .setTitle(topic.getTitle())
                .setItems(new String[] {activity.getString(R.string.reply), activity.getString(R.string.share),
                        activity.getString(R.string.not_interested)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new handler is made on each tap, with null passed as its second
                        // argument.
                        new TopicActionHandler(activity, null, topic).handleTopicAction(actions[which], list);
                    }
                })
                .show();
    }
}
