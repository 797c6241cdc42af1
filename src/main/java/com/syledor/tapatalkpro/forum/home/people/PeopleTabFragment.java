package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.RecommendBaseFragment;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/** The home tab of a forum's people: the members online now, by display name. */
public class PeopleTabFragment extends RecommendBaseFragment implements ActionCallback {

    private int menuId;
    private FloatingActionMenu floatingMenu;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static PeopleTabFragment newInstance(int menuId, FloatingActionMenu floatingMenu) {
        PeopleTabFragment fragment = new PeopleTabFragment();
        fragment.menuId = menuId;
        fragment.floatingMenu = floatingMenu;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_tab, container, false);
        ListView list = (ListView) view.findViewById(R.id.topic_list);
        emptyView = (TextView) view.findViewById(R.id.topic_empty);
        list.setEmptyView(emptyView);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyView.setText(R.string.loading);
        SlidingMenuActivity activity = (SlidingMenuActivity) getActivity();
        new ForumEngine(this, activity.forumStatus, activity).execute("get_online_users", new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(EngineResponse response) {
        adapter.clear();
        if (!response.isSuccess()) {
            emptyView.setText(response.getErrorMessage());
            return;
        }
        Object[] list = (Object[]) ((HashMap<String, Object>) response.getResponse()).get("list");
        for (Object item : list == null ? new Object[0] : list) {
            ResponseMap user = new ResponseMap((HashMap<String, Object>) item);
            String display = user.getString("display_name", "");
            adapter.add(display.length() > 0 ? display : user.getString("username", ""));
        }
        emptyView.setText(R.string.no_people_online);
    }

    @Override
    public boolean isCancelled() {
        return getActivity() == null;
    }
}
