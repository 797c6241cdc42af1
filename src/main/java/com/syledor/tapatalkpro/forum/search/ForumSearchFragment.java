/*
 * Searches one forum's topics by keyword and lists the matches as cards. It also keeps the last
 * ten keywords for each forum in private shared preferences. A search starts from the go button or
 * a tapped recent keyword: it moves the keyword to the front of the stored list, redraws that
 * list, then sends search_topic through ForumEngine. onResponse refills the topics list that the
 * adapter draws. The forum status must be set by newInstance, or taken from the host in
 * onActivityCreated, before any search, since both the stored keywords and the request use it.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.topic.TopicTabFragment;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.SearchKeyWordsLayout;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TopicCardAdapter;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.DataSource;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.ResponseMap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Searching a forum's topics: a keyword and the matching topics as cards; while the field is
 * empty, the keywords searched before on this device.
 */
public class ForumSearchFragment extends Fragment implements ActionCallback, DataSource {

    /**
     * With ten stored, a new keyword makes eleven and the oldest is cut when the list is saved.
     */
    private static final int RECENT = 10;

    private ForumStatus forumStatus;
    private EditText keywordView;
    private SearchKeyWordsLayout recentView;
    private TextView emptyView;
    /**
     * Both the adapter and the item click use this list, so a row's position indexes straight into
     * it; onResponse clears and refills it in place.
     */
    private final ArrayList<Topic> topics = new ArrayList<Topic>();
    private final TopicParameterList cards = new TopicParameterList();
    private TopicCardAdapter adapter;

    public static ForumSearchFragment newInstance(ForumStatus forumStatus) {
        ForumSearchFragment fragment = new ForumSearchFragment();
        // The status is held in a field, not in arguments; onActivityCreated falls back to the
        // host's status when this is null.
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_search, container, false);
        keywordView = (EditText) view.findViewById(R.id.search_keyword);
        recentView = (SearchKeyWordsLayout) view.findViewById(R.id.search_recent);
        emptyView = (TextView) view.findViewById(R.id.search_empty);
        keywordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recent keywords show only while the field is empty and hide as soon as anything
                // is typed.
                recentView.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        view.findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordView.getText().toString());
            }
        });
        ListView results = (ListView) view.findViewById(R.id.search_results);
        adapter = new TopicCardAdapter(getActivity(), topics, cards);
        results.setAdapter(adapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The list has no header rows, so the click position is the index into topics.
                ThreadActivity.open(getActivity(), forumStatus, topics.get(position).getId());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (forumStatus == null) {
            // Without a status from newInstance the host's is used, which requires the host to be
            // a SlidingMenuActivity.
            forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        }
        adapter.setForumStatus(forumStatus);
        cards.setTapatalkForum(forumStatus.tapatalkForum);
        cards.setTapatalkForumId(forumStatus.getForumId());
        // Draws the stored keywords at once, so they show before anything is typed.
        showRecent();
    }

    @Override
    public void setupActionBar(BaseActivity activity) {
        SlidingMenuHelper.showTitle(activity, R.string.menu_search);
    }

    private SharedPreferences keywords() {
        return getActivity().getSharedPreferences("forum_search_keywords", Context.MODE_PRIVATE);
    }

    private List<String> recent() {
        // Keywords are stored under the forum id as one newline-joined string; when nothing is
        // stored the result is an empty list, not one empty keyword.
        String kept = keywords().getString(forumStatus.getForumId(), "");
        return kept.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(kept.split("\n")));
    }

    private void showRecent() {
        recentView.setKeywords(recent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tapped keyword fills the field and is searched straight away.
                keywordView.setText(((TextView) v).getText());
                search(((TextView) v).getText().toString());
            }
        });
    }

    /** The forum's topics holding the keyword; the keyword goes first in the recent ones. */
    private void search(String keyword) {
        // Trimmed before the empty check, so a keyword of only spaces gets the toast and nothing
        // is sent or stored.
        keyword = keyword.trim();
        if (keyword.isEmpty()) {
            StringUtil.showToast(getActivity(), getString(R.string.search_keyword_empty));
            return;
        }
        // Moves the keyword to the front without duplicates: with "a\nb\nc" stored, searching "b"
        // removes it and reinserts it first, saving "b\na\nc"; with ten stored and a new keyword,
        // subList keeps the first ten of eleven.
        List<String> recent = recent();
        recent.remove(keyword);
        recent.add(0, keyword);
        keywords().edit().putString(forumStatus.getForumId(),
                TextUtils.join("\n", recent.subList(0, Math.min(RECENT, recent.size())))).apply();
        showRecent();
        ArrayList<Object> params = new ArrayList<Object>();
        // The keyword goes to the engine as UTF-8 bytes, not as a String.
        params.add(keyword.getBytes(Charset.forName("UTF-8")));
        params.add(0);
        params.add(19);
        // The loading text stays until onResponse replaces it.
        emptyView.setText(R.string.loading);
        new ForumEngine(this, forumStatus, getActivity()).execute("search_topic", params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(EngineResponse response) {
        // Cleared before the outcome is checked, so a failed search also removes the old results.
        topics.clear();
        ResponseMap answer = new ResponseMap((HashMap<String, Object>) response.getResponse());
        if (!response.isSuccess() || !answer.getBoolean("result", true)) {
            // An answer that reports result false shows the server's result_text; a failed request
            // shows the engine's error message.
            emptyView.setText(response.isSuccess() ? answer.getString("result_text", "") : response.getErrorMessage());
        } else {
            Object[] list = (Object[]) ((HashMap<String, Object>) response.getResponse()).get("topics");
            // A missing topics entry counts as no matches.
            for (Object item : list == null ? new Object[0] : list) {
                topics.add(TopicTabFragment.parseTopic((HashMap<String, Object>) item));
            }
            // An empty success shows the no-result text; any match clears the text.
            emptyView.setText(topics.isEmpty() ? getString(R.string.search_no_result) : "");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isCancelled() {
        // Cancelled once the fragment is detached, when getActivity() would be null for the
        // strings and toasts used here.
        return getActivity() == null;
    }
}
