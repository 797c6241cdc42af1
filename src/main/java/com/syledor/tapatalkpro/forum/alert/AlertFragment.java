/*
 * Loads the first batch of the signed-in user's alerts from the forum and shows them in a list.
 * onCreateView builds the list and an adapter over the alerts field. onActivityCreated then takes
 * the forum status from the sliding-menu host and sends get_alert, with this fragment as the
 * callback. onResponse fills the same list on success, or puts the failure text in the empty view.
 * Tapping a row opens the topic named by that alert's content_id.
 */
package com.syledor.tapatalkpro.forum.alert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.DataSource;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/** The signed-in user's alerts on a forum, newest first: who, what and when; a row opens its topic. */
public class AlertFragment extends Fragment implements ActionCallback, DataSource {

    /**
     * Set in onActivityCreated before the request goes out, so it is in place by the time any row
     * exists to be clicked.
     */
    private ForumStatus forumStatus;
    /**
     * The adapter and the click listener both read this list. It is only appended to, once per
     * successful response.
     */
    private final ArrayList<ResponseMap> alerts = new ArrayList<ResponseMap>();
    private BaseAdapter adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_tab, container, false);
        ListView list = (ListView) view.findViewById(R.id.topic_list);
        emptyView = (TextView) view.findViewById(R.id.topic_empty);
        // The empty view shows whenever alerts is empty, so its text serves as the loading, error
        // and no-results message in turn.
        list.setEmptyView(emptyView);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return alerts.size();
            }

            @Override
            public ResponseMap getItem(int position) {
                return alerts.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, since alerts have no stable id of their own.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; otherwise a pm_item row is inflated for the
                // who/what/when layout.
                View row = convertView != null ? convertView : inflater.inflate(R.layout.pm_item, parent, false);
                ResponseMap alert = alerts.get(position);
                ((TextView) row.findViewById(R.id.pm_from)).setText(alert.getString("username", ""));
                ((TextView) row.findViewById(R.id.pm_subject)).setText(alert.getString("message", ""));
                ((TextView) row.findViewById(R.id.pm_time)).setText(
                        StringUtil.formatSmartTime(getActivity(), Long.parseLong(alert.getString("timestamp", "0"))));
                // Alerts carry no read state, so the unread marker is hidden. INVISIBLE keeps its
                // space, so the layout does not shift.
                row.findViewById(R.id.pm_unread).setVisibility(View.INVISIBLE);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // An alert without a content_id passes an empty id.
                ThreadActivity.open(getActivity(), forumStatus, alerts.get(position).getString("content_id", ""));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a SlidingMenuActivity; for any other host the cast throws.
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        emptyView.setText(R.string.loading);
        ArrayList<Object> params = new ArrayList<Object>();
        // The request carries the values 1 and 20, in that order. No later request is made, so the
        // first response is all that is shown.
        params.add(1);
        params.add(20);
        new ForumEngine(this, forumStatus, getActivity()).execute("get_alert", params);
    }

    @Override
    public void setupActionBar(BaseActivity activity) {
        SlidingMenuHelper.showTitle(activity, R.string.menu_alerts);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(EngineResponse response) {
        ResponseMap answer = new ResponseMap((HashMap<String, Object>) response.getResponse());
        // Both a transport failure and a false result flag end here. A missing result key counts
        // as success.
        if (!response.isSuccess() || !answer.getBoolean("result", true)) {
            // A transport failure shows the engine's error message, while a refusal from the forum
            // shows its result_text.
            emptyView.setText(response.isSuccess() ? answer.getString("result_text", "") : response.getErrorMessage());
            return;
        }
        // Items are read from the raw map rather than through ResponseMap. A null array is treated
        // as zero alerts.
        Object[] items = (Object[]) ((HashMap<String, Object>) response.getResponse()).get("items");
        for (Object item : items == null ? new Object[0] : items) {
            alerts.add(new ResponseMap((HashMap<String, Object>) item));
        }
        // Set only after loading, so an empty result shows the no-alerts text instead of the
        // loading text.
        emptyView.setText(R.string.no_alerts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isCancelled() {
        // Counts as cancelled once the fragment is detached, because with no activity there is
        // nothing to show a response on.
        return getActivity() == null;
    }
}
