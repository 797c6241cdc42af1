/*
 * Lists the inbox or the sent box in pages of PAGE rows. onActivityCreated wires the tabs, rows
 * and scrolling and registers a refresh receiver. It then asks PmBoxInfoLoader for the box ids,
 * and onBoxInfoLoaded opens the inbox. showBox resets the list and builds a new PmBoxLoader for
 * the chosen box. Each page comes back through onMessagesLoaded, which appends it. Scrolling to
 * the end calls load again until the server's total is reached, and the loading flag lets only one
 * request run at a time. A refresh_outbox broadcast reloads the current box from its first page.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.forumpm.BoxInfoListener;
import com.syledor.tapatalkpro.action.forumpm.PmBoxInfoLoader;
import com.syledor.tapatalkpro.action.forumpm.PmBoxLoader;
import com.syledor.tapatalkpro.action.forumpm.PmListListener;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoPMView;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.DataSource;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The user's private messages on a forum: the inbox or the sent box, newest first, twenty at a
 * time, unread ones marked. A row opens the message.
 */
public class PmBoxFragment extends Fragment implements BoxInfoListener, PmListListener, DataSource {

    /**
     * Rows asked for per request; the next request starts at the number of rows already held.
     */
    private static final int PAGE = 20;

    private ForumStatus forumStatus;
    private TextView inboxTab;
    private TextView sentTab;
    private FrameLayout emptyFrame;
    private ListView listView;
    private final ArrayList<PrivateMessage> messages = new ArrayList<PrivateMessage>();
    private final MessageAdapter adapter = new MessageAdapter();
    private String inboxId;
    private String sentId;
    /**
     * The box on show. It stays null until the box ids arrive, so tab taps and refreshes before
     * then do nothing.
     */
    private String boxId;
    /**
     * The row count the server reports for the current box; paging stops once this many are held.
     */
    private int total;
    /**
     * Set while a page is requested and cleared when it arrives, so repeated scroll callbacks
     * cannot send the same request twice.
     */
    private boolean loading;
    /**
     * Replaced on every box switch, so paging always goes through the current box's loader and
     * cache key.
     */
    private PmBoxLoader loader;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloading the box on show drops the loaded pages and starts again at the first one.
            if (boxId != null) {
                showBox(boxId);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pm_box, container, false);
        inboxTab = (TextView) view.findViewById(R.id.pm_inbox);
        sentTab = (TextView) view.findViewById(R.id.pm_sent);
        emptyFrame = (FrameLayout) view.findViewById(R.id.pm_empty);
        listView = (ListView) view.findViewById(R.id.pm_list);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        inboxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBox(inboxId);
            }
        });
        sentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBox(sentId);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrivateMessage pm = messages.get(position);
                // The read mark is set only in the local copy, so the row stops looking unread at
                // once.
                pm.setUnread(false);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), PmMessageActivity.class);
                intent.putExtra("forumStatus", forumStatus);
                intent.putExtra("pm", pm);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // Fires when the last row comes into view. With 20 rows held, total 45, first 12
                // and visible 8: 12 + 8 >= 20 and 20 < 45, so load(20) asks for rows 20 to 39.
                // count > 0 keeps an empty list from firing it.
                if (!loading && count > 0 && first + visible >= count && messages.size() < total) {
                    load(messages.size());
                }
            }
        });
        // Registered only after forumStatus is set; onDestroy uses that field to tell whether
        // there is anything to unregister.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("refresh_outbox"));
        PmBoxInfoLoader boxInfoLoader = new PmBoxInfoLoader(forumStatus, getActivity());
        boxInfoLoader.setListener(this);
        // The answer comes back asynchronously through onBoxInfoLoaded.
        boxInfoLoader.loadBoxInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (forumStatus != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void setupActionBar(BaseActivity activity) {
        SlidingMenuHelper.showTitle(activity, R.string.menu_inbox);
    }

    @Override
    public void onBoxInfoLoaded(String inboxId, String sentId) {
        this.inboxId = inboxId;
        this.sentId = sentId;
        showBox(inboxId);
    }

    /** The box's first page, afresh. */
    private void showBox(String id) {
        // A null id means the box ids have not been reported. A null activity means the fragment
        // is detached, so nothing can be shown.
        if (id == null || getActivity() == null) {
            return;
        }
        boxId = id;
        // The tab whose id matches the box is drawn bold.
        inboxTab.setTypeface(null, id.equals(inboxId) ? Typeface.BOLD : Typeface.NORMAL);
        sentTab.setTypeface(null, id.equals(sentId) ? Typeface.BOLD : Typeface.NORMAL);
        loader = new PmBoxLoader(forumStatus, getActivity());
        // One cache entry per forum and box.
        loader.setCacheKey("pm_box_" + forumStatus.getForumId() + "_" + id);
        loader.setListener(this);
        // Clearing before load(0) makes the first page replace the old rows instead of adding to
        // them.
        messages.clear();
        load(0);
    }

    private void load(int start) {
        loading = true;
        // The senders of the inbox are remembered for the recipient field.
        loader.loadBox(boxId, boxId.equals(inboxId), start, PAGE);
    }

    @Override
    public void onMessagesLoaded(ArrayList<PrivateMessage> page, int total, int unread) {
        // Reset even when detached, so a later attach is not blocked from paging.
        loading = false;
        if (getActivity() == null) {
            return;
        }
        // Taken from each page, so a changed server count takes effect on the next scroll check.
        this.total = total;
        messages.addAll(page);
        // The empty notice is rebuilt on every page and shown only when nothing at all is held.
        emptyFrame.removeAllViews();
        if (messages.isEmpty()) {
            emptyFrame.addView(NoPMView.getItemLoadView(getActivity(), getString(R.string.pm_no_message)));
        }
        adapter.notifyDataSetChanged();
    }

    private final class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public PrivateMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and every field is set again below, so nothing from an
            // earlier message is left over.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getActivity()).inflate(R.layout.pm_item, parent, false);
            PrivateMessage pm = messages.get(position);
            // In the sent box a row names its recipients, with ';' turned into ", " (e.g.
            // "ann;bob" shows as "ann, bob"). Other boxes show the sender.
            boolean sent = boxId.equals(sentId);
            ((TextView) row.findViewById(R.id.pm_from)).setText(sent
                    ? getString(R.string.pm_to, pm.getMsgToNames().replace(";", ", "))
                    : pm.getMsgFromDisplay());
            TextView subject = (TextView) row.findViewById(R.id.pm_subject);
            subject.setText(pm.getMsgSubject());
            subject.setTypeface(null, pm.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) row.findViewById(R.id.pm_time)).setText(StringUtil.formatSmartTime(getActivity(), pm.getTimestamp()));
            // INVISIBLE keeps the marker's space, so read and unread rows stay aligned.
            row.findViewById(R.id.pm_unread).setVisibility(pm.isUnread() ? View.VISIBLE : View.INVISIBLE);
            return row;
        }
    }
}
