/*
 * Adapts the current thread page to the list. ThreadFragment fills posts, sets firstFloor, then
 * notifies. Each row is built by a PostItemBuilder that holds both this adapter and the fragment.
 * A row's floor number is firstFloor plus its position, so page index 2 at 10 a page starts at
 * floor 21.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.view.PostItemBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/** The posts of the thread page shown, one row each, numbered from the page's first post. */
public class ThreadInfo extends BaseAdapter {

    public final ForumStatus forumStatus;
    /**
     * Filled by ThreadFragment.onResponse, which clears it for each page.
     */
    final ArrayList<PostData> posts = new ArrayList<PostData>();
    /** What the app knows of whether the user follows each author, by author id. */
    private final HashMap<String, Object> followStatusMap = new HashMap<String, Object>();
    private final PostItemBuilder itemBuilder;
    /**
     * One until the first response; ThreadFragment sets it to the number of the page's first post
     * before notifying.
     */
    int firstFloor = 1;

    ThreadInfo(ThreadFragment fragment, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        itemBuilder = new PostItemBuilder(fragment.getActivity(), forumStatus);
        itemBuilder.setAdapter(this);
        itemBuilder.setThreadDetail(fragment);
    }

    public HashMap<String, Object> getFollowStatusMap() {
        return followStatusMap;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public PostData getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return itemBuilder.getPostView(convertView, parent, posts.get(position), position, firstFloor + position);
    }
}
