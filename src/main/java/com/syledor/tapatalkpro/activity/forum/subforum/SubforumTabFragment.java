/*
 * Loads a forum's subforum tree with the get_forum method and shows it as a flat, indented list; a
 * tap opens that subforum's topics in the host SlidingMenuActivity. The Forum list and the
 * adapter's labels are filled in the same order, so a list position finds its Forum. onCreateView
 * must run before onActivityCreated, which sets the loading text and fires the request. onResponse
 * then refills both lists.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.RecommendBaseFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListHelper;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

/** The home tab of a forum's subforum tree, each subforum under its parent; one opens its topics. */
public class SubforumTabFragment extends RecommendBaseFragment implements ActionCallback {

    private FloatingActionMenu floatingMenu;
    /**
     * The Forum behind each adapter row, in the same order: row i is rows.get(i).
     */
    private final ArrayList<Forum> rows = new ArrayList<Forum>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static SubforumTabFragment newInstance(FloatingActionMenu floatingMenu) {
        SubforumTabFragment fragment = new SubforumTabFragment();
        fragment.floatingMenu = floatingMenu;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_tab, container, false);
        ListView list = (ListView) view.findViewById(R.id.topic_list);
        emptyView = (TextView) view.findViewById(R.id.topic_empty);
        // The empty view doubles as status text: loading, an error message, or the no-subforums
        // note.
        list.setEmptyView(emptyView);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Casts the host to SlidingMenuActivity, then pushes the subforum's fragment onto
                // the feed_forum_stack_tag stack.
                SlidingMenuActivity activity = (SlidingMenuActivity) getActivity();
                activity.showFragment(ForumListHelper.createFragment(rows.get(position), true, activity),
                        "feed_forum_stack_tag", true);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows loading until onResponse replaces the text with an error or the empty note.
        emptyView.setText(R.string.loading);
        reload();
    }

    /** Asks the forum for its subforum tree. */
    @Override
    public void reload() {
        SlidingMenuActivity activity = (SlidingMenuActivity) getActivity();
        // Sending no parameters asks for the whole tree; this fragment is the callback, so
        // onResponse gets the answer.
        new ForumEngine(this, activity.forumStatus, activity).execute("get_forum", new ArrayList<Object>());
    }

    @Override
    public void onResponse(EngineResponse response) {
        // Both lists are cleared first, so neither a reload nor a failure leaves stale rows.
        rows.clear();
        adapter.clear();
        if (!response.isSuccess()) {
            emptyView.setText(response.getErrorMessage());
            return;
        }
        // Top-level forums get no indent. The empty note is set afterwards and only shows when the
        // tree held no forums.
        addRows(ForumListHelper.parseForums((Object[]) response.getResponse()), "");
        emptyView.setText(R.string.no_subforums);
    }

    private void addRows(ArrayList<Forum> forums, String indent) {
        for (Forum forum : forums) {
            rows.add(forum);
            adapter.add(indent + forum.getName());
            // Depth-first: each forum is followed by its children, four spaces deeper, so the
            // labels read A, "    A1", "        A1a", B.
            addRows(forum.getChildren(), indent + "    ");
        }
    }

    @Override
    public boolean isCancelled() {
        // Once the fragment is detached, getActivity is null, so answers that arrive later are
        // dropped.
        return getActivity() == null;
    }
}
