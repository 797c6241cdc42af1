/*
 * Hosts the thread reader. open puts the forum status and topic id into the intent, and onCreate
 * adds a ThreadFragment that reads those extras from this activity's intent. The second open first
 * loads the status for a forum, then goes through the first open.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

/** A topic's thread: the screen that holds the ThreadFragment reading it. */
public class ThreadActivity extends BaseActivity {

    public ImageLoader imageLoader;
    public ThreadFragment threadFragment;

    /** Opens a topic of a forum at its landing page. */
    public static void open(Context context, ForumStatus forumStatus, String topicId) {
        Intent intent = new Intent(context, ThreadActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        // No post_id extra is set, so the fragment lands by the user's landing setting rather than
        // on a post.
        intent.putExtra("topic_id", topicId);
        context.startActivity(intent);
    }

    /** Opens a topic of a forum known by its TapatalkForum, once the forum's status is loaded. */
    public static void open(final Activity activity, TapatalkForum forum, final String topicId) {
        // The status loads asynchronously, so the callback may run after the calling activity has
        // started closing.
        new ForumStatusLoader(activity, forum).loadForumStatus(true, new ForumLoadCallback() {
            @Override
            public void onForumStatusLoaded(ForumStatus forumStatus) {
                // A finishing caller starts nothing, so no thread screen appears after the user
                // has left.
                if (!activity.isFinishing()) {
                    open(activity, forumStatus, topicId);
                }
            }

            @Override
            public void onForumLoadFailed(String error) {
                // A failed load only shows the error; no screen opens.
                StringUtil.showToast(activity, error);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        imageLoader = TapatalkApp.getInstance().imageLoader;
        threadFragment = new ThreadFragment();
        // ThreadFragment takes the forum status and topic id from this activity's intent in its
        // onActivityCreated.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, threadFragment).commit();
    }
}
