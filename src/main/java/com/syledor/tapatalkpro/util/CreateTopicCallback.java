/*
 * Receives the result of loading a topic for a reply. On success it closes the handler's progress
 * dialog and opens CreateTopicActivity with the handler's topic and forum ids, the forum status
 * and the loaded topic's upload flag. On failure it shows the error as a short toast and closes
 * the dialog. It reads the handler's package-private progressDialog, activity and topic fields, so
 * showProgress must already have run.
 */
package com.syledor.tapatalkpro.util;

import android.content.Intent;
import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

final class CreateTopicCallback implements com.syledor.tapatalkpro.action.topic.TopicLoadCallback {

    private final TopicActionHandler topicActionHandler;
    private final ForumStatus fs;

    public CreateTopicCallback(TopicActionHandler topicActionHandler, ForumStatus forumStatus) {
        this.topicActionHandler = topicActionHandler;
        this.fs = forumStatus;
    }

    @Override
    public final void onTopicLoaded(Topic topic) {
        topicActionHandler.progressDialog.dismiss();
        Intent intent ;
        intent = new Intent(topicActionHandler.activity, CreateTopicActivity.class);
        intent.putExtra("modifytype", 38);
        intent.putExtra("topicid", topicActionHandler.topic.getId());
        intent.putExtra("forumid", topicActionHandler.topic.getForumId());
        intent.putExtra("forumStatus", fs);
        intent.putExtra("countdown", 0);
        // The upload flag comes from the freshly loaded topic, while the ids come from the
        // handler's own topic.
        intent.putExtra("canUpload", topic.isCanUpload());
        topicActionHandler.activity.startActivity(intent);
    }

    @Override
    public final void onTopicLoadFailed(String errorMessage) {
        Toast.makeText(topicActionHandler.activity, errorMessage, Toast.LENGTH_SHORT).show();
        topicActionHandler.progressDialog.dismiss();
    }

}
