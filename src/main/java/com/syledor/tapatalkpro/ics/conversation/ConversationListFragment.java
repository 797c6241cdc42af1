/*
 * Lists the user's conversations on the current forum in pages of twenty. The next page loads when
 * the list is scrolled to its end and the server's count says more exist. Pages arrive through the
 * ConversationsListener methods, cached or loaded, and show() replaces everything from the page's
 * start index on, so a page delivered twice never duplicates rows. Opening a row shows
 * ConversationDetailFragment with this fragment as its target; delete and mark-unread requests
 * come back as broadcasts that statusReceiver applies to the row by index. The receiver is
 * registered in onActivityCreated and unregistered in onDestroy.
 */
package com.syledor.tapatalkpro.ics.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.forumpm.ConversationAction;
import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.action.forumpm.ConversationsListener;
import com.syledor.tapatalkpro.action.forumpm.DeleteConversationCallback;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoPMView;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.forum.conversation.ConversationDetailFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.DataSource;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The user's conversations on a forum, newest first, twenty at a time, unread ones marked. A row
 * opens the conversation over the list; the detail's menu leaves it or marks it unread here.
 */
public class ConversationListFragment extends ThemedFragment implements ConversationsListener, DataSource {

    private static final int PAGE = 20;

    private ForumStatus forumStatus;
    private ListView listView;
    private FrameLayout emptyFrame;
    private final ArrayList<Conversation> conversations = new ArrayList<Conversation>();
    private final ConversationRows adapter = new ConversationRows();
    /**
     * The conversation count the server last reported; scrolling stops asking for more once this
     * many rows are held, and a delete lowers it.
     */
    private int total;
    /**
     * Index of the first conversation of the page last requested; show() keeps the rows before it
     * and replaces the rest.
     */
    private int start;
    /**
     * True from a request until its loaded or error callback, so scroll events do not start a
     * second load.
     */
    private boolean loading;

    /** The detail asks to leave a conversation, or marks it unread, by its row. */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the list the detail was opened from acts: the one shown again, or the one
            // under the detail. Lists the drawer opened before it stay as they are.
            Fragment current = ((SlidingMenuActivity) getActivity()).currentFragment;
            if (current != ConversationListFragment.this && (current == null || current.getTargetFragment() != ConversationListFragment.this)) {
                return;
            }
            int index = intent.getIntExtra("intent_tag_int_index", -1);
            // A missing index (-1) or one outside the list is ignored.
            if (index < 0 || index >= conversations.size()) {
                return;
            }
            // Final so the delete callback removes this conversation object, not whatever row
            // holds the index when the answer arrives.
            final Conversation conversation = conversations.get(index);
            if (intent.getBooleanExtra("intent_tag_is_delete_conversation", false)) {
                new ConversationAction(forumStatus, getActivity()).deleteConversation(conversation.getConv_id(),
                        new DeleteConversationCallback() {
                            @Override
                            public void onSuccess(boolean result, String message) {
                                if (result) {
                                    conversations.remove(conversation);
                                    // Lowering total along with the row keeps the scroll check
                                    // comparing matching counts.
                                    total--;
                                    adapter.notifyDataSetChanged();
                                }
                                // Success shows the app's own text; failure shows the server's
                                // message.
                                StringUtil.showToast(getActivity(), result ? getString(R.string.profiles_delete) : message);
                            }

                            @Override
                            public void onError(String message) {
                                StringUtil.showToast(getActivity(), message);
                            }
                        });
            } else if (intent.getBooleanExtra("intent_tag_is_mark_unread", false)) {
                // Only the local row changes; nothing is sent to the server.
                conversation.setNew_post(true);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pm_box, container, false);
        // The shared layout's inbox and sent tabs are hidden; this screen has a single list.
        view.findViewById(R.id.pm_inbox).setVisibility(View.GONE);
        view.findViewById(R.id.pm_sent).setVisibility(View.GONE);
        emptyFrame = (FrameLayout) view.findViewById(R.id.pm_empty);
        listView = (ListView) view.findViewById(R.id.pm_list);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // Loads when the last row is visible, no load is running and the server holds
                // more: with 20 rows of 45, load(20) asks for rows 20 to 39.
                if (!loading && count > 0 && first + visible >= count && conversations.size() < total) {
                    load(conversations.size());
                }
            }
        });
        // Registered on the activity, so onDestroy must unregister it.
        getActivity().registerReceiver(statusReceiver, new IntentFilter("intentfilter_conversation_status"));
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // forumStatus is only assigned in onActivityCreated, the step that registers the receiver,
        // so a fragment destroyed before that step never registered it.
        if (forumStatus != null) {
            getActivity().unregisterReceiver(statusReceiver);
        }
    }

    @Override
    public void setupActionBar(BaseActivity activity) {
        SlidingMenuHelper.showTitle(activity, R.string.menu_conversations);
    }

    /** The first page again. */
    public void refreshList() {
        // A start of 0 makes show() replace every row with the first page.
        load(0);
    }

    private void load(int first) {
        loading = true;
        start = first;
        // The range is inclusive: load(0) asks for conversations 0 to 19.
        new ConversationAction(forumStatus, getActivity()).getConversations(first, first + PAGE - 1, this);
    }

    /** The conversation, over the list; it is read once opened. */
    private void open(int position) {
        Conversation conversation = conversations.get(position);
        Bundle arguments = new Bundle();
        arguments.putSerializable("forumStatus", forumStatus);
        arguments.putSerializable("conversation", conversation);
        arguments.putString("conv_id", conversation.getConv_id());
        // The row index goes with the detail; the status broadcasts name rows by index.
        arguments.putInt("conv_index", position);
        ConversationDetailFragment detail = new ConversationDetailFragment();
        detail.setArguments(arguments);
        // With this fragment as target, statusReceiver accepts broadcasts while the detail is on
        // top.
        detail.setTargetFragment(this, 0);
        ((SlidingMenuActivity) getActivity()).showFragment(detail, "conversation_detail", true);
        // Marked read locally as soon as it opens, without waiting for the detail.
        conversation.setNew_post(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCachedConversationsLoaded(ConversationListBean page) {
        // Leaves loading set; only onConversationsLoaded or onError ends a load.
        show(page);
    }

    @Override
    public void onConversationsLoaded(ConversationListBean page) {
        loading = false;
        show(page);
    }

    private void show(ConversationListBean page) {
        // A page arriving after the fragment has left its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        total = page.getConversation_count();
        // Trims back to start before appending, so a repeated page replaces itself: start 20 with
        // 40 rows held trims to 20, then adds the page.
        while (conversations.size() > start) {
            conversations.remove(conversations.size() - 1);
        }
        conversations.addAll(page.getList());
        emptyFrame.removeAllViews();
        // The empty view appears only when no conversation is held at all.
        if (conversations.isEmpty()) {
            emptyFrame.addView(NoPMView.getItemLoadView(getActivity(), getString(R.string.conversation_no_conversation)));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
        // Cleared so the next scroll to the end can try again.
        loading = false;
        StringUtil.showToast(getActivity(), message);
    }

    private final class ConversationRows extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Conversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every field is set again below, so nothing from an earlier
            // row remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getActivity()).inflate(R.layout.pm_item, parent, false);
            Conversation conversation = conversations.get(position);
            ArrayList<String> names = new ArrayList<String>();
            // Participant names come in the map's iteration order and are joined with commas.
            for (Participant participant : conversation.getPartcipated().values()) {
                names.add(participant.getUserName());
            }
            ((TextView) row.findViewById(R.id.pm_from)).setText(TextUtils.join(", ", names));
            TextView subject = (TextView) row.findViewById(R.id.pm_subject);
            subject.setText(conversation.getConv_subject());
            // Unread conversations get a bold subject and a visible marker; read ones keep the
            // marker's space with INVISIBLE.
            subject.setTypeface(null, conversation.isNew_post() ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) row.findViewById(R.id.pm_time)).setText(StringUtil.formatSmartTime(getActivity(), conversation.getTimestamp()));
            row.findViewById(R.id.pm_unread).setVisibility(conversation.isNew_post() ? View.VISIBLE : View.INVISIBLE);
            return row;
        }
    }
}
