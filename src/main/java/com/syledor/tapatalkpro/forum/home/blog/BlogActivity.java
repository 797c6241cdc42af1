/*
 * Hosts a BlogFragment built from the intent's forum, blog_id and title extras, and also passes
 * the forum's URL.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

/** One blog post of a forum's blog, on its own screen (extras forum, blog_id, title). */
public class BlogActivity extends BaseActivity {

    private ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        // The forum extra is required, because its URL is read right away.
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, BlogFragment.newInstance(forum, getIntent().getStringExtra("blog_id"),
                            getIntent().getStringExtra("title"), forum.getUrl()))
                    .commit();
        }
    }

    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }
}
