/*
 * Finds the card's forum among the followed forums and, if it is there, starts the thread screen
 * with a fresh status for that forum and the topic id.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.StringUtil;

/** Opens the topic of a feed card in its own forum, when the user follows that forum. */
public final class AccountPostOpener {

    private AccountPostOpener() {}

    public static void open(Activity activity, Topic topic, String from, boolean atPost) {
        // The forum id arrives as text and is converted first; a forum the user does not follow
        // gives null, and the method then returns without opening anything.
        TapatalkForum forum = FollowStore.getForum(activity, StringUtil.toInt(topic.getTapatalkForumId()));
        if (forum == null) {
            return;
        }
        Intent intent = new Intent(activity, ThreadActivity.class);
        intent.putExtra("forumStatus", new ForumStatus(forum));
        intent.putExtra("topic_id", topic.getId());
        // Only when atPost is set is post_id added; otherwise the screen gets just the topic id.
        if (atPost) {
            intent.putExtra("post_id", topic.getPostId());
        }
        activity.startActivity(intent);
    }
}
