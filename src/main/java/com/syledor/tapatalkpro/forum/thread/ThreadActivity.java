package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/** A topic's posts, first page: each post's author and text. */
public class ThreadActivity extends BaseActivity implements ActionCallback {

    public ImageLoader imageLoader;
    private ArrayAdapter<String> posts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thread_layout);
        setToolbar(findViewById(R.id.toolbar));
        imageLoader = TapatalkApp.getInstance().imageLoader;
        posts = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.thread_posts)).setAdapter(posts);
        ForumStatus forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(getIntent().getStringExtra("topic_id"));
        params.add(0);
        params.add(19);
        new ForumEngine(this, forumStatus, this).execute("get_thread", params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(EngineResponse response) {
        if (!response.isSuccess()) {
            posts.add(response.getErrorMessage());
            return;
        }
        HashMap<String, Object> thread = (HashMap<String, Object>) response.getResponse();
        getSupportActionBar().setTitle(new ResponseMap(thread).getString("topic_title", ""));
        Object[] list = (Object[]) thread.get("posts");
        for (Object item : list == null ? new Object[0] : list) {
            ResponseMap post = new ResponseMap((HashMap<String, Object>) item);
            posts.add(post.getString("post_author_name", "") + "\n" + post.getString("post_content", ""));
        }
    }

    @Override
    public boolean isCancelled() {
        return isFinishing();
    }
}
