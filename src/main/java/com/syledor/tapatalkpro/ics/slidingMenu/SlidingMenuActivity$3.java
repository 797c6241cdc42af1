package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;

import com.syledor.tapatalkpro.action.TopicIdCallback;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

final class SlidingMenuActivity$3 implements TopicIdCallback {
    SlidingMenuActivity$3(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onTopicId(String topicId) {
        Intent intent;
        (intent = new Intent(this.slidingActivity, ThreadActivity.class)).putExtra("forumStatus", this.slidingActivity.forumStatus);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("force_view_thread", true);
        this.slidingActivity.startActivity(intent);
    }

    final SlidingMenuActivity slidingActivity;
}
