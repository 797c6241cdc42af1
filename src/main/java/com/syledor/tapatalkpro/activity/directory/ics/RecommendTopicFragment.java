/*
 * Shows a list of recommended topics from the items passed to newInstance, which are used without
 * filtering. onCreateView inflates the shared recommend list layout. onActivityCreated then builds
 * a RecommendTopicAdapter over it, using the "round" extra of the host activity's intent. When the
 * list is empty, the no-data text is shown. The menu is cleared of group 0 items, and Up returns
 * to AccountEntryActivity.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.adapter.directory.recommend.RecommendTopicAdapter;
import com.syledor.tapatalkpro.activity.forum.ForumHost;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.AdapterSource;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

public final class RecommendTopicFragment extends ThemedFragment implements AdapterSource {
    private ListView listView;
    private TextView noDataView;
    private ArrayList<Object> items;
    private RecommendTopicAdapter adapter;
    private TextView descriptionView;
    BaseActivity activity;

    public static RecommendTopicFragment newInstance(ArrayList<Object> networkArrays) {
        RecommendTopicFragment fragment = new RecommendTopicFragment();
        // The list reference is kept as given, so entries of any type reach the adapter.
        fragment.items = networkArrays;
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must come before setupActionBar, which reads the field this.activity.
        activity = (BaseActivity) getActivity();
        setupActionBar(activity);
        // A null list skips the no-data check and is still passed to the adapter.
        if (items != null && items.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
        }
        // round is null when the intent has no such extra, and is passed on as it is.
        String round = getActivity().getIntent().getStringExtra("round");
        adapter = new RecommendTopicAdapter(getActivity(), items, listView, round);
        descriptionView.setText(getString(R.string.recommend_topic_list_tips));
        descriptionView.setGravity(Gravity.LEFT);
        descriptionView.setEnabled(false);
        descriptionView.setPadding(24, 23, 24, 23);
        descriptionView.setLineSpacing(4f, 1f);
        descriptionView.setTextSize(14);
        if (!com.syledor.tapatalkpro.settings.ThemeSettings.isDarkTheme(getActivity())) {
            descriptionView.setTextColor(getResources().getColor(R.color.forum_title_color));
        } else {
            descriptionView.setTextColor(getResources().getColor(R.color.feed_des_color));
        }
        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!(getActivity() instanceof ForumHost)
                || !((ForumHost) getActivity()).isDrawerOpen()) {
            // This removes any group 0 items and adds none back, so this screen shows no items of
            // its own in that group.
            menu.removeGroup(Menu.NONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recommend_forum_layout, null);
        listView = (ListView) v.findViewById(R.id.recommend_forum_listview);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(null);
        noDataView = (TextView) v.findViewById(R.id.recommend_forum_result_nodata);
        descriptionView = (TextView) v.findViewById(R.id.recommend_des);
        // Unlike the forum list, the raw inflated view is returned without a ListViewHelper.
        return v;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() instanceof IcsRecommendActivity) {
                    // Up always opens AccountEntryActivity with no extras and then finishes this
                    // activity.
                    Intent intent = new Intent(getActivity(), AccountEntryActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void setupActionBar(BaseActivity activity) {
        // This uses the field this.activity, so onActivityCreated must set it first.
        ActionBar actionBar = this.activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
            actionBar.setTitle(getString(R.string.recommend_topic_title));
        }
    }

    @Override
    public final BaseAdapter getAdapter() {
        return adapter;
    }
}
