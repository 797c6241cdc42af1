/*
 * Shows the user's feed as topic cards in a pull-to-refresh list, fetched from the web API
 * PER_PAGE topics at a time. load asks for a page. Its callback either replaces the topics and the
 * per-forum parameter lists (page 1) or appends to them (later pages), then records page and total
 * so the scroll listener knows when to fetch the next page. Reloads come from pull-to-refresh,
 * from onResume and from a broadcast sent by the feed settings. Only one request is live at a
 * time, because a new load cancels the callback held in loading.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.ItemViewHolder;
import com.syledor.tapatalkpro.view.TopicCardAdapter;
import com.syledor.tapatalkpro.view.TopicCardHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.net.BaseAjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's feed of topics from followed forums, accounts and interests, newest first, a page at
 * a time from the app's web API; a card opens its topic in its forum. A feed topic carries one of
 * these feed types.
 */
public class FeedFragment extends Fragment implements TopicParameterList.NotifyDataSetChangedInterface {

    /**
     * Values a topic's feed_type can hold; nothing in this class compares against them.
     */
    public static final String FOLLOWING = "following";
    public static final String SUBSCRIBED = "subscribed";
    public static final String FAVORITES = "favorites";
    public static final String PARTICIPATED = "participated";
    public static final String INTEREST = "interest";
    public static final String LAST_REPLY = "last_reply";
    public static final String FORUM = "forum";
    public static final String ACCOUNT = "account";
    public static final String FOLLOWED_ACCOUNT = "followed_account";
    public static final String FEED_TYPE_TAG = "tag";

    /**
     * Topics asked for per request; together with total it decides whether reaching the end of the
     * list fetches more.
     */
    private static final int PER_PAGE = 20;

    /**
     * Backs the adapter in the order pages arrived: an answer for page 1 replaces the contents,
     * later pages append.
     */
    private final ArrayList<Topic> topics = new ArrayList<Topic>();
    /** Each forum's cards share one parameter list that carries the followed forum. */
    private final HashMap<String, TopicParameterList> lists = new HashMap<String, TopicParameterList>();
    private TopicCardHelper cardHelper;
    private TopicCardAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * Callback of the request in flight, or null when none is pending. load cancels it before
     * starting another, and the scroll listener won't page while it is set.
     */
    private BaseAjaxCallback loading;
    /**
     * Last page whose answer arrived; scrolling to the end asks for page + 1.
     */
    private int page;
    /**
     * Topic count the server reported for the whole feed. Comparing it with topics.size() tells
     * whether more pages remain.
     */
    private int total;
    /** The feed settings ask for a fresh feed once a switch changes. */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load(1);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_list, container, false);
        cardHelper = new TopicCardHelper(getActivity());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.feed_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
        ListView list = (ListView) view.findViewById(R.id.feed_list);
        emptyView = (TextView) view.findViewById(R.id.feed_empty);
        list.setEmptyView(emptyView);
        // A card view is inflated only when none is recycled, and the ItemViewHolder kept in its
        // tag is reused on later binds.
        adapter = new TopicCardAdapter(getActivity(), topics, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.discussioncard_layout, parent, false);
                    convertView.setTag(new ItemViewHolder(cardHelper, convertView));
                }
                Topic topic = topics.get(position);
                // Cards of one forum share a single parameter list, so the position set here is
                // overwritten on each bind and holds the position of the card bound last.
                TopicParameterList list = listOf(topic);
                list.setCardPosition(position);
                cardHelper.bindCard((ItemViewHolder) convertView.getTag(), topic, list);
                return convertView;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View card, int position, long id) {
                open(topics.get(position));
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // Pages only when the last visible row reaches the end, no request is pending and
                // fewer topics are held than the total; count > 0 keeps it from firing on an empty
                // list. With total 45, page 2 and 40 topics, reaching row 40 loads page 3.
                if (count > 0 && first + visible >= count && loading == null && topics.size() < total) {
                    load(page + 1);
                }
            }
        });
        // Registered with the view and unregistered in onDestroyView, so settings broadcasts
        // reload the feed only while the view exists.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("com.syledor.tapatalkpro.actionrefresh_feedlist"));
        return view;
    }

    /** The feed is read again each time the home comes back, as its settings may have changed. */
    @Override
    public void onResume() {
        super.onResume();
        load(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refreshReceiver);
        // The pending callback is marked cancelled, since it writes to views of the layout being
        // destroyed.
        if (loading != null) {
            loading.setCancelled(true);
        }
    }

    /**
     * Builds a forum's shared parameter list on first use, with the forum FollowStore returns for
     * the id; open treats a null forum as not openable. The map is emptied when a page-1 answer
     * arrives, so lists are rebuilt against the current follows.
     */
    private TopicParameterList listOf(Topic topic) {
        TopicParameterList list = lists.get(topic.getTapatalkForumId());
        if (list == null) {
            list = new TopicParameterList();
            list.setTapatalkForum(FollowStore.getForum(getActivity(), StringUtil.toInt(topic.getTapatalkForumId())));
            list.setTapatalkForumId(topic.getTapatalkForumId());
            list.setFeedTopic(true);
            list.setUserFeedTopic(true);
            list.setNotifyDataSetChangedInterface(this);
            lists.put(topic.getTapatalkForumId(), list);
        }
        return list;
    }

    private void load(final int nextPage) {
        if (loading != null) {
            loading.setCancelled(true);
        }
        // The loading text is set only while there are no cards, so refreshing a full list leaves
        // its cards in place.
        if (topics.isEmpty()) {
            emptyView.setText(R.string.loading);
        }
        loading = new BaseAjaxCallback() {
            @Override
            public void onResponse(Object response) {
                // Cleared first so the scroll listener may page again even when the answer turns
                // out unusable.
                loading = null;
                refreshLayout.setRefreshing(false);
                emptyView.setText(R.string.feed_empty);
                // A non-JSON answer keeps topics, page and total as they were, though the spinner
                // has already been stopped.
                if (!(response instanceof JSONObject)) {
                    return;
                }
                // Clearing only once the answer arrives keeps the old cards visible throughout a
                // refresh.
                if (nextPage == 1) {
                    topics.clear();
                    lists.clear();
                }
                page = nextPage;
                // optInt gives 0 when total is absent, which stops any further paging.
                total = ((JSONObject) response).optInt("total");
                JSONArray items = ((JSONObject) response).optJSONArray("topics");
                // A missing topics array adds nothing, but page and total are still updated.
                for (int i = 0; items != null && i < items.length(); i++) {
                    topics.add(parse(items.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
            }
        };
        new TapatalkAjaxAction(getActivity()).request(AjaxUrlBuilder.getFeedListUrl(getActivity(), nextPage, PER_PAGE), loading);
    }

    /** A feed or search topic as the web API gives it. */
    public static Topic parse(JSONObject item) {
        Topic topic = new Topic();
        topic.setId(item.optString("topic_id"));
        topic.setTitle(item.optString("topic_title"));
        topic.setForumId(item.optString("forum_id"));
        topic.setAuthorId(item.optString("topic_author_id"));
        topic.setAuthorName(item.optString("topic_author_name"));
        topic.setIconUrl(item.optString("icon_url"));
        topic.setPostId(item.optString("post_id"));
        topic.setShortContent(item.optString("short_content"));
        topic.setTimeStamp(item.optLong("timestamp"));
        topic.setReplyCount(item.optInt("reply_number"));
        topic.setFeedType(item.optString("feed_type"));
        topic.setTapatalkForumId(item.optString("fid"));
        topic.setTapatalkForumName(item.optString("tapatalk_forum_name"));
        return topic;
    }

    /** Opens the topic in its followed forum, once the forum's status is loaded. */
    private void open(Topic topic) {
        // When FollowStore had no forum for the topic's id, the tap does nothing.
        TapatalkForum forum = listOf(topic).getTapatalkForum();
        if (forum == null) {
            return;
        }
        ThreadActivity.open(getActivity(), forum, topic.getId());
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /** A disliked card leaves the feed at once. */
    @Override
    public void removeTopic(Topic topic) {
        // total drops together with the topic so the paging test stays in step: with 20 of 20
        // loaded, removing one leaves 19 of 19, and scrolling won't fetch an extra page.
        topics.remove(topic);
        total--;
        adapter.notifyDataSetChanged();
    }
}
