/*
 * Continues the share flow once a forum's status has loaded. Success hands the status to
 * TopicActionHandler.shareTopic, which also closes the progress dialog; failure just closes the
 * dialog.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class ForumStatusCallback implements ForumLoadCallback {

    private final TopicActionHandler topicActionHandler;

    ForumStatusCallback(TopicActionHandler topicActionHandler) {
        this.topicActionHandler = topicActionHandler;
    }

    @Override
    public final void onForumStatusLoaded(ForumStatus fs) {
        topicActionHandler.shareTopic(fs);
    }
    @Override
    public final void onForumLoadFailed(String error) {
         topicActionHandler.progressDialog.dismiss();
    }
}
