/*
 * Shows one topic list of the current forum as cards and keeps it current. init sets the type,
 * optional subforum, menu id and floating menu before the fragment is attached. onCreateView
 * builds the list, and onActivityCreated takes the forum status from the hosting
 * SlidingMenuActivity, wires the adapter and calls reload. reload asks the forum through
 * ForumEngine with this fragment as the callback. onResponse refills the one topics list that the
 * adapter, the click handler and removeTopic all share, so every change to that list is followed
 * by a redraw of the adapter.
 */
package com.syledor.tapatalkpro.ics.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.NewTopicListener;
import com.syledor.tapatalkpro.activity.directory.ics.RecommendBaseFragment;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicSubscribeHelper;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.adapter.topic.TopicListType;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.NewTopicViewBuilder;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkpro.view.TopicCardAdapter;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.ResponseMap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tab of a forum's home that lists one of the forum's topic lists as cards, in the forum's
 * order; a card opens its topic.
 */
public class TopicTabFragment extends RecommendBaseFragment implements ActionCallback,
        TopicParameterList.NotifyDataSetChangedInterface, NewTopicListener {

    protected TopicListType type;
    protected Forum subforum;
    protected int menuId;
    protected FloatingActionMenu floatingMenu;
    protected ForumStatus forumStatus;
    /**
     * The adapter is given this very list, so the list is cleared and refilled in place, never
     * replaced.
     */
    protected final ArrayList<Topic> topics = new ArrayList<Topic>();
    private ListView listView;
    private TextView emptyView;
    private TopicCardAdapter adapter;
    private TopicParameterList parameterList;

    public static TopicTabFragment newInstance(TopicListType type, Forum subforum, int menuId, FloatingActionMenu floatingMenu) {
        TopicTabFragment fragment = new TopicTabFragment();
        fragment.init(type, subforum, menuId, floatingMenu);
        return fragment;
    }

    /**
     * Final, so subclasses such as SubscribedTabFragment set themselves up through it from their
     * own factories. It only stores its arguments.
     */
    protected final void init(TopicListType type, Forum subforum, int menuId, FloatingActionMenu floatingMenu) {
        this.type = type;
        this.subforum = subforum;
        this.menuId = menuId;
        this.floatingMenu = floatingMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_tab, container, false);
        listView = (ListView) view.findViewById(R.id.topic_list);
        emptyView = (TextView) view.findViewById(R.id.topic_empty);
        // The empty view carries the loading text, an error or the no-topics text, whichever was
        // set last.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header rows. With the new-topic header, position 0 is
                // the header and is ignored, and position 3 opens topics.get(2).
                int index = position - listView.getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                ThreadActivity.open(getActivity(), forumStatus, topics.get(index).getId());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SlidingMenuActivity. forumStatus is set only here, after the view
        // exists, so clicks and reloads depend on this having run.
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        parameterList = new TopicParameterList();
        parameterList.setTapatalkForum(forumStatus.tapatalkForum);
        parameterList.setTapatalkForumId(forumStatus.getForumId());
        // At most one of these three flags is true, matching the tab's type; every other type
        // leaves all three false.
        parameterList.setHomeUnreadTab(type == TopicListType.UNREAD);
        parameterList.setHomeSubscribeTab(type == TopicListType.SUBSCRIBED);
        parameterList.setSubForumCard(type == TopicListType.SUBFORUM);
        parameterList.setNotifyDataSetChangedInterface(this);
        // The new-topic row is added only for a subforum list, when the user is signed in and
        // subforum.isSubOnly() is false. It is added before setAdapter, as older ListView versions
        // require, and it is what shifts the click positions.
        if (type == TopicListType.SUBFORUM && forumStatus.isLogin() && !subforum.isSubOnly()) {
            listView.addHeaderView(new NewTopicViewBuilder().buildView(getActivity(), forumStatus, subforum, this));
        }
        adapter = new TopicCardAdapter(getActivity(), topics, parameterList);
        adapter.setForumStatus(forumStatus);
        listView.setAdapter(adapter);
        // Shown until the first answer replaces it.
        emptyView.setText(R.string.loading);
        reload();
    }

    /** A subforum's new-topic row: the composer, on this board. */
    @Override
    public void onNewTopicClicked() {
        Intent intent = new Intent(getActivity(), CreateTopicActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("forumid", subforum.getId());
        startActivityForResult(intent, 2002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK coming back to this fragment reloads the list, whatever the request code.
        if (resultCode == android.app.Activity.RESULT_OK) {
            reload();
        }
    }

    /** Asks the forum for the list again. */
    @Override
    public void reload() {
        // The parameters depend on the type. A SUBFORUM list sends the subforum id first and a
        // PARTICIPATED list sends the user name as UTF-8 bytes, then every type adds 0 and 19. A
        // subforum with id 7 gives [7, 0, 19], and an unread list gives just [0, 19].
        ArrayList<Object> params = new ArrayList<Object>();
        if (type == TopicListType.SUBFORUM) {
            params.add(subforum.getId());
        } else if (type == TopicListType.PARTICIPATED) {
            params.add(forumStatus.getCurrentUserName().getBytes(Charset.forName("UTF-8")));
        }
        params.add(0);
        params.add(19);
        // type.getMethod() chooses the forum method, and the answer comes back to this fragment's
        // onResponse.
        new ForumEngine(this, forumStatus, getActivity()).execute(type.getMethod(), params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(EngineResponse response) {
        // Cleared first on every answer, so a failed reload empties the list and the empty view
        // shows the error text.
        topics.clear();
        if (!response.isSuccess()) {
            emptyView.setText(response.getErrorMessage());
        } else {
            HashMap<String, Object> answer = (HashMap<String, Object>) response.getResponse();
            // A missing topics entry is treated as an empty list.
            Object[] list = (Object[]) answer.get("topics");
            // Built once per answer and consulted for each topic.
            TopicSubscribeHelper readCounts = new TopicSubscribeHelper(forumStatus, getActivity());
            for (Object item : list == null ? new Object[0] : list) {
                Topic topic = parseTopic((HashMap<String, Object>) item);
                // Topics marked read here stay read, also where the forum keeps no read marks.
                if (forumStatus.isReadTopicMarked(topic.getId())
                        || readCounts.isReadReplyCountSeen(topic.getId(), topic.getReplyCount())) {
                    topic.setNewPost(false);
                }
                topics.add(topic);
            }
            // Subclasses reorder here, after the read marks are applied and before the adapter
            // redraws.
            onTopicsLoaded(topics);
            // Seen only when no topics came back. It shows the no-topics text when result is true
            // or missing, and the forum's result_text otherwise.
            emptyView.setText(new ResponseMap(answer).getBoolean("result", true)
                    ? getString(R.string.no_topics) : new ResponseMap(answer).getString("result_text", ""));
        }
        // Runs on both paths, so the list never shows stale rows after topics was cleared.
        adapter.notifyDataSetChanged();
    }

    /** A tab may order the topics its own way before they are shown. */
    protected void onTopicsLoaded(ArrayList<Topic> topics) {
    }

    /**
     * Static and uses no fragment state. Missing text fields become empty strings and a missing
     * timestamp becomes 0. A timestamp that is not a whole number makes Long.parseLong throw
     * NumberFormatException.
     */
    public static Topic parseTopic(HashMap<String, Object> item) {
        ResponseMap map = new ResponseMap(item);
        Topic topic = new Topic();
        topic.setId(map.getString("topic_id", ""));
        topic.setTitle(map.getString("topic_title", ""));
        topic.setForumId(map.getString("forum_id", ""));
        topic.setSubforumName(map.getString("forum_name", ""));
        topic.setAuthorId(map.getString("topic_author_id", ""));
        topic.setAuthorName(map.getString("topic_author_name", ""));
        topic.setLastPosterId(map.getString("last_reply_author_id", ""));
        topic.setLastPosterName(map.getString("last_reply_author_name", ""));
        topic.setIconUrl(map.getString("icon_url", ""));
        topic.setTimeStamp(Long.parseLong(map.getString("timestamp", "0")));
        topic.setLastReplyTime(map.getString("last_reply_time", ""));
        topic.setReplyCount(map.getInteger("reply_number"));
        topic.setViewCount(map.getInteger("view_number"));
        topic.setShortContent(map.getString("short_content", ""));
        topic.setNewPost(map.getBoolean("new_post"));
        topic.setSubscribe(map.getBoolean("is_subscribed"));
        topic.setClosed(map.getBoolean("is_closed"));
        topic.setSticked(map.getBoolean("is_sticky"));
        return topic;
    }

    @Override
    public boolean isCancelled() {
        // Reports cancelled once the fragment has lost its activity, as after it is detached.
        return getActivity() == null;
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeTopic(Topic topic) {
        // Removes the topic from the shared list and redraws at once, so the card disappears
        // without a reload.
        topics.remove(topic);
        adapter.notifyDataSetChanged();
    }
}
