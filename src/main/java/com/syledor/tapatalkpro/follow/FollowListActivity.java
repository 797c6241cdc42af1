/*
 * Lists forum users from an intent map of user id to name, under the likes title. Tapping a user
 * opens that user's profile on the forum named by the forum status extra.
 */
package com.syledor.tapatalkpro.follow;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A list of forum users, such as those who liked a post; a row opens that user's profile. */
public class FollowListActivity extends BaseActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thread_layout);
        setToolbar(findViewById(R.id.toolbar));
        final ForumStatus forumStatus = (ForumStatus) getIntent().getSerializableExtra("follow_list_forumstatus");
        HashMap<String, String> users = (HashMap<String, String>) getIntent().getSerializableExtra("follow_list_user_map");
        getSupportActionBar().setTitle(getString(R.string.likes));
        // ids and names are filled in one pass over the map, so index i of each belongs to the
        // same user. Their order is the HashMap's iteration order.
        final ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (Map.Entry<String, String> user : users.entrySet()) {
            ids.add(user.getKey());
            names.add(user.getValue());
        }
        ListView list = (ListView) findViewById(R.id.thread_posts);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // The row position indexes both lists. The UserInfo gets only the id and name before
        // ProfileOpener receives it along with the forum status and its forum.
        list.setOnItemClickListener((parent, view, position, id) -> {
            UserInfo userInfo = new UserInfo();
            userInfo.setUsername(names.get(position));
            userInfo.setUserid(ids.get(position));
            ProfileOpener.openProfile(this, userInfo, forumStatus, forumStatus.tapatalkForum, "", false);
        });
    }
}
