/*
 * Shows a moderator's queues as titled sections of one expandable list, with each section filled
 * by its own request to the forum. onCreateView builds the list and gives the shared adapter its
 * view, activity and an empty group list. onActivityCreated then reads the forum from the host
 * activity and calls load once for each queue the forum allows. So the view must exist before any
 * load runs. Each response fills its section and opens it, and a tap on a child row opens that
 * item's topic.
 */
package com.syledor.tapatalkpro.forum.moderator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.moderator.adapter.ModeratorExpandableAdapter;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.DataSource;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A moderator's queues on a forum, as the forum allows them: topics and posts waiting for
 * approval, reported posts. A row opens its topic.
 */
public class ModerationFragment extends Fragment implements DataSource {

    /**
     * One adapter serves the fragment's whole life. Its listView, activity and groups fields are
     * filled in onCreateView before anything reads them.
     */
    private final ModeratorExpandableAdapter adapter = new ModeratorExpandableAdapter();
    private ForumStatus forumStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SectionTitleListView list = new SectionTitleListView(inflater.getContext());
        list.setId(R.id.moderation_list);
        adapter.listView = list;
        adapter.activity = getActivity();
        // A fresh list each time the view is built, so a rebuilt view starts with no sections
        // until load adds them again.
        adapter.groups = new ArrayList<GroupBean>();
        list.setAdapter(adapter);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View row, int group, int child, long id) {
                // Each child is the raw map from the forum's response. A row without a topic_id
                // opens the topic with an empty id.
                ThreadActivity.open(getActivity(), forumStatus, new ResponseMap((HashMap<?, ?>) adapter.getChild(group, child)).getString("topic_id", ""));
                return true;
            }
        });
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SlidingMenuActivity; any other host makes this cast throw.
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        // Approval rights add two sections and report rights add one, so the list holds zero to
        // three sections in this fixed order.
        if (forumStatus.isModApprove()) {
            load("m_get_moderate_topic", "topics", R.string.moderation_topics);
            load("m_get_moderate_post", "posts", R.string.moderation_posts);
        }
        if (forumStatus.isModReport()) {
            load("m_get_report_post", "posts", R.string.moderation_reports);
        }
    }

    @Override
    public void setupActionBar(BaseActivity activity) {
        SlidingMenuHelper.showTitle(activity, R.string.menu_moderation);
    }

    /** One queue, as a titled section whose rows are the forum's items. */
    private void load(String method, final String key, int title) {
        final GroupBean group = new GroupBean(getString(title));
        // The section is added before the request is sent. Sections therefore keep their call
        // order even when responses arrive out of order, and a section shows up, empty, before its
        // data does.
        adapter.groups.add(group);
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(0);
        params.add(19);
        new ForumEngine(new BaseEngineCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(EngineResponse response) {
                // A failed response, or one without the expected key, leaves items null. That
                // section then stays empty instead of failing.
                Object[] items = response.isSuccess() ? (Object[]) ((HashMap<String, Object>) response.getResponse()).get(key) : null;
                group.getChildrenList().addAll(Arrays.asList(items == null ? new Object[0] : items));
                adapter.notifyDataSetChanged();
                // The index is looked up when the response arrives, which also holds while other
                // sections are still pending.
                adapter.listView.expandGroup(adapter.groups.indexOf(group));
            }
        }, forumStatus, getActivity()).execute(method, params);
    }
}
