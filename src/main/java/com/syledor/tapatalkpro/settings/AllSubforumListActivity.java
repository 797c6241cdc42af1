/*
 * Loads the forum tree of one followed forum with get_forum and flattens it parent-first. It then
 * appends the forums to the adapter and has the adapter index them by first letter. The follow
 * icons show only when the isForumAddmore extra is true.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListHelper;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

/** All the subforums of a followed forum (extra tapatalkforum), by first letter. */
public class AllSubforumListActivity extends BaseActivity {

    SubforumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.settings_all_subforums);
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubforumAdapter(this);
        adapter.setTapatalkForum(forum);
        adapter.setShowFollowIcon(getIntent().getBooleanExtra("isForumAddmore", false));
        list.setAdapter(adapter);
        // The call runs with no parameters over a new ForumStatus built from the forum in the
        // extra. A failed call leaves the list empty.
        new ForumEngine(new BaseEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                if (response.isSuccess()) {
                    ArrayList<Forum> forums = new ArrayList<Forum>();
                    // On success the answer must be an array of forums.
                    flatten(ForumListHelper.parseForums((Object[]) response.getResponse()), forums);
                    adapter.getForums().addAll(forums);
                    adapter.indexFirstLetters(forums);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new ForumStatus(forum), this).execute("get_forum", new ArrayList<Object>());
    }

    /**
     * Depth-first, each forum before its children: A with children A1 and A2, then B, gives A, A1,
     * A2, B. getChildren must return a list, empty for a leaf.
     */
    private static void flatten(ArrayList<Forum> tree, ArrayList<Forum> into) {
        for (Forum forum : tree) {
            into.add(forum);
            flatten(forum.getChildren(), into);
        }
    }
}
