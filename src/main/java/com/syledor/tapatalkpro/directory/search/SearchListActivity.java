/*
 * Runs the directory search screen. onCreate wires the search field and then shows either the
 * trending start or a search for the queryKeyword extra. Each mode first tells the adapter which
 * sections to show, then sets pending to the number of requests it fires. request hands every
 * answer as a JSONObject to an Answer that fills sections, and the loading row is removed once
 * pending reaches zero. Recent keywords are written by remember into the default preferences and
 * read back as InterestTags whenever the field is emptied.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.ForumLoader;
import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.directory.feed.FeedFragment;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.ForumFollowHelper;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.net.BaseAjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Searching the forum directory of the app's web API (extra queryKeyword): trending interests,
 * forums and blogs while nothing is searched, recent keywords while the field is emptied, and for
 * a keyword its interests, forums, blogs and discussions. Rows follow, open, or search further.
 */
public class SearchListActivity extends BaseActivity implements SearchActionListener {

    /** The keywords searched last, newest first, comma-joined in the default preferences. */
    static final String RECENT_KEYWORDS = "explore_recent_keywords";
    /** How many forums and blogs a search shows before More. */
    static final int FIRST_RESULTS = 2;
    /**
     * Page size asked for in searched forums, discussions and the lists behind More.
     */
    private static final int PAGE = 20;

    protected SearchListAdapter adapter;
    private EditText searchField;
    /**
     * Keyword of the current search, empty on the start screen; onMoreClick uses it to choose
     * between the trending and the keyword lists.
     */
    private String keyword = "";
    /** Answers still awaited before the loading row goes. */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.search_title);
        RecyclerView list = (RecyclerView) findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is wrapped by the expandable item manager, so the list receives the wrapped
        // adapter and the manager is attached to the same RecyclerView.
        RecyclerViewExpandableItemManager expandManager = new RecyclerViewExpandableItemManager(null);
        adapter = new SearchListAdapter(this, expandManager);
        adapter.setListener(this);
        list.setAdapter(expandManager.createWrappedAdapter(adapter));
        expandManager.attachRecyclerView(list);
        searchField = (EditText) findViewById(R.id.search_field);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // A blank or whitespace-only field returns false, which leaves the key to its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !StringUtil.isEmpty(view.getText().toString().trim())) {
                    search(view.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (text.length() == 0) {
                    // Read from the preferences each time, so a keyword just searched is already
                    // at the front.
                    adapter.setRecentItems(recentTags());
                    adapter.showRecentSection();
                }
            }
        });
        String query = getIntent().getStringExtra("queryKeyword");
        if (StringUtil.isEmpty(query)) {
            showStart();
        } else {
            // setText fires afterTextChanged with non-empty text, so the recent section isn't
            // shown ahead of the search.
            searchField.setText(query);
            search(query);
        }
    }

    /**
     * Answers that are not JSON become an empty object, so Answer code sees empty arrays instead
     * of a cast failure. Answers arriving while the activity is finishing are dropped and not
     * counted.
     */
    private void request(String url, final Answer answer) {
        new TapatalkAjaxAction(this).request(url, new BaseAjaxCallback() {
            @Override
            public void onResponse(Object response) {
                if (!isFinishing()) {
                    answer.take(response instanceof JSONObject ? (JSONObject) response : new JSONObject());
                    // With pending 3, the loading row stays until the third answer arrives. The <=
                    // also covers answers of an earlier search that arrive after pending was
                    // reset.
                    if (--pending <= 0) {
                        adapter.removeLoading();
                    }
                }
            }
        });
    }

    /**
     * Receives a request's answer already reduced to a JSONObject.
     */
    private interface Answer {
        void take(JSONObject response);
    }

    /** The screen's layout: a toolbar, the search field and the list. */
    protected int getLayoutId() {
        return R.layout.search_list;
    }

    /** What shows before any search: the trending sections. */
    protected void showStart() {
        keyword = "";
        adapter.showTrendingSections();
        pending = 1;
        // Asks for 5 items of each trending kind; a trending More asks for PAGE.
        request(AjaxUrlBuilder.getSearchTrendingUrl(this, 5), new Answer() {
            @Override
            public void take(JSONObject response) {
                adapter.setTrendingInterests(tags(response.optJSONArray("interests")));
                adapter.setTrendingForums(forums(response.optJSONArray("forums")));
                adapter.setTrendingBlogs(forums(response.optJSONArray("blogs")));
            }
        });
    }

    /** Interests, forums, blogs and discussions for the keyword, which joins the recent ones. */
    void search(String text) {
        // Set before the requests go out, so a later More searches this term.
        keyword = text;
        remember(text);
        adapter.setDiscussionKeyword(text);
        adapter.showForumSearch();
        // Runs after the sections are chosen, so only the new sections are emptied before their
        // answers fill them.
        clearShownSections();
        // Three requests follow: tag suggestions, forums and blogs, and the discussions from
        // loadDiscussions.
        pending = 3;
        request(AjaxUrlBuilder.getTagSuggestUrl(this, text), new Answer() {
            @Override
            public void take(JSONObject response) {
                adapter.setSearchInterests(tags(response.optJSONArray("tags")));
            }
        });
        request(AjaxUrlBuilder.getSearchForumUrl(this, text, 1, PAGE), new Answer() {
            @Override
            public void take(JSONObject response) {
                ArrayList<TapatalkForum> all = forums(response.optJSONArray("forums"));
                ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
                ArrayList<TapatalkForum> blogs = new ArrayList<TapatalkForum>();
                // Keeps the first FIRST_RESULTS of each kind and flags More once a further one
                // appears. Results forum, blog, forum, forum, blog give the forums section the
                // first two forums and the blogs section both blogs, and the third forum sets
                // more_forums.
                for (TapatalkForum forum : all) {
                    ArrayList<TapatalkForum> kind = forum.getSiteType() == TapatalkForum.SITE_TYPE_BLOG ? blogs : forums;
                    if (kind.size() < FIRST_RESULTS) {
                        kind.add(forum);
                    } else {
                        adapter.setMoreFlag(kind == blogs ? "more_blogs" : "more_forums", true);
                    }
                }
                adapter.setForums(forums);
                adapter.setBlogs(blogs);
            }
        });
        loadDiscussions(text);
    }

    /** The sections just shown keep nothing of an earlier search: they list what this one brings. */
    private void clearShownSections() {
        for (SearchSection section : adapter.getSections()) {
            section.getItems().clear();
        }
        adapter.notifyDataSetChanged();
    }

    private void loadDiscussions(String text) {
        request(AjaxUrlBuilder.getSearchTopicUrl(this, text, 1, PAGE), new Answer() {
            @Override
            public void take(JSONObject response) {
                ArrayList<Object> discussions = new ArrayList<Object>();
                JSONArray items = response.optJSONArray("topics");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // An item carrying blog_id becomes a BlogListItem; any other item is read as a
                    // feed topic by FeedFragment.parse.
                    if (item.has("blog_id")) {
                        BlogListItem blog = new BlogListItem();
                        blog.setBlogId(item.optString("blog_id"));
                        blog.setBlogTitle(item.optString("topic_title"));
                        blog.setPreview(item.optString("short_content"));
                        blog.setUserName(item.optString("topic_author_name"));
                        blog.setTimeStamp(item.optString("timestamp"));
                        blog.setTapatalkForumId(item.optString("fid"));
                        discussions.add(blog);
                    } else {
                        discussions.add(FeedFragment.parse(item));
                    }
                }
                adapter.addDiscussions(discussions);
            }
        });
    }

    /**
     * Besides returning the parsed forums, adds them to the adapter's forum list, which forum(id)
     * scans when a tapped item's forum isn't followed.
     */
    private ArrayList<TapatalkForum> forums(JSONArray items) {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        for (int i = 0; items != null && i < items.length(); i++) {
            forums.add(ForumLoader.parseForum(items.optJSONObject(i)));
        }
        adapter.addForums(forums);
        return forums;
    }

    private static ArrayList<InterestTag> tags(JSONArray items) {
        ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
        for (int i = 0; items != null && i < items.length(); i++) {
            tags.add(InterestTag.getTag(items.optJSONObject(i)));
        }
        return tags;
    }

    private ArrayList<String> recentKeywords() {
        String saved = PreferenceHelper.getDefaultPrefs(this).getString(RECENT_KEYWORDS, "");
        // An empty preference gives an empty list rather than one empty keyword, and copying into
        // an ArrayList lets remember edit it.
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(saved.split(",")));
    }

    private ArrayList<InterestTag> recentTags() {
        ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
        for (String recent : recentKeywords()) {
            tags.add(InterestTag.getTag(this, recent));
        }
        return tags;
    }

    private void remember(String text) {
        ArrayList<String> recent = recentKeywords();
        // Removing before inserting moves a repeated keyword to the front: saved a,b,c plus a
        // search for b gives b,a,c. Commas turn into spaces because the list is stored
        // comma-joined.
        recent.remove(text);
        recent.add(0, text.replace(",", " "));
        SharedPreferences.Editor editor = PreferenceHelper.getDefaultPrefs(this).edit();
        // Only the ten newest keywords are stored.
        editor.putString(RECENT_KEYWORDS, TextUtils.join(",", recent.subList(0, Math.min(10, recent.size())))).apply();
    }

    @Override
    public void onFollowForumClick(TapatalkForum forum, ImageView badge, int position, int type) {
        new ForumFollowHelper(this, false).toggleFollow(forum, badge);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onForumClick(TapatalkForum forum, int type) {
        if (forum != null) {
            forum.openTapatalkForum(this);
        }
    }

    /** A topic opens once its forum's status is loaded; a blog post opens in the blog screen. */
    @Override
    public void onItemClick(Object item, int type) {
        if (item instanceof BlogListItem) {
            BlogListItem blog = (BlogListItem) item;
            Intent intent = new Intent(this, BlogActivity.class);
            // The forum extra may be null when neither the follows nor the shown results hold this
            // id.
            intent.putExtra("forum", forum(blog.getTapatalkForumId()));
            intent.putExtra("blog_id", blog.getBlogId());
            intent.putExtra("title", blog.getBlogTitle());
            intent.putExtra("need_get_config", true);
            startActivity(intent);
            return;
        }
        Topic topic = (Topic) item;
        TapatalkForum forum = forum(topic.getTapatalkForumId());
        // A topic whose forum can't be found opens nothing.
        if (forum == null) {
            return;
        }
        ThreadActivity.open(this, forum, topic.getId());
    }

    /** The followed forum with this id, else the one the results named. */
    private TapatalkForum forum(String id) {
        // Followed forums take precedence; otherwise the forums gathered from the answers are
        // scanned by id, compared as strings.
        TapatalkForum forum = FollowStore.getForum(this, id);
        for (int i = 0; forum == null && i < adapter.getForums().size(); i++) {
            if (String.valueOf(adapter.getForums().get(i).getId()).equals(id)) {
                forum = adapter.getForums().get(i);
            }
        }
        return forum;
    }

    /** A recent keyword is searched again; an interest lists its discussions. */
    @Override
    public void onInterestClick(InterestTag tag, int type) {
        // Type 10 puts the tag's text in the field and runs a full search. Any other type lists
        // only that interest's discussions, fetched by the tag but titled with its display text.
        if (type == 10) {
            searchField.setText(tag.getTag());
            search(tag.getTag());
            return;
        }
        adapter.setDiscussionKeyword(tag.getTagDisplay());
        adapter.showDiscussionSection();
        clearShownSections();
        // loadDiscussions is the only request here, so one answer removes the loading row.
        pending = 1;
        loadDiscussions(tag.getTag());
    }

    @Override
    public void onFollowInterestClick(InterestTag tag) {
        InterestTagAction action = new InterestTagAction(this);
        // A followed tag is removed from the local store and unfollowed on the server; otherwise
        // it is stored and followed. The redraw that follows reads the store that has just
        // changed.
        if (InterestTagStore.findFollowedTag(this, tag.getTag()) != null) {
            InterestTagStore.removeInterestTag(this, tag);
            action.unfollowInterest(tag.getTag());
        } else {
            InterestTagStore.add(this, tag);
            action.follow(tag);
        }
        adapter.notifyDataSetChanged();
    }

    /** The whole list of a section: trending ones while nothing is searched, else the keyword's. */
    @Override
    public void onMoreClick(int type) {
        // Type 1 maps to interests, types 3 and 6 to blogs, and every other type to forums.
        final String more = type == 1 ? "more_interests" : type == 3 || type == 6 ? "more_blogs" : "more_forums";
        adapter.showMoreSection(more);
        clearShownSections();
        pending = 1;
        // With no keyword, the trending list is fetched at full page size. Otherwise the keyword's
        // tag suggestions or forum search are repeated at PAGE size.
        if (keyword.isEmpty()) {
            request(AjaxUrlBuilder.getSearchTrendingUrl(this, PAGE), new Answer() {
                @Override
                public void take(JSONObject response) {
                    adapter.addMoreItems(more, more.equals("more_interests") ? tags(response.optJSONArray("interests"))
                            : forums(response.optJSONArray(more.equals("more_blogs") ? "blogs" : "forums")));
                }
            });
        } else if (more.equals("more_interests")) {
            request(AjaxUrlBuilder.getTagSuggestUrl(this, keyword), new Answer() {
                @Override
                public void take(JSONObject response) {
                    adapter.addMoreItems(more, tags(response.optJSONArray("tags")));
                }
            });
        } else {
            request(AjaxUrlBuilder.getSearchForumUrl(this, keyword, 1, PAGE), new Answer() {
                @Override
                public void take(JSONObject response) {
                    ArrayList<TapatalkForum> kind = new ArrayList<TapatalkForum>();
                    for (TapatalkForum forum : forums(response.optJSONArray("forums"))) {
                        // Keeps blogs for more_blogs and non-blogs for more_forums by comparing
                        // the two tests as booleans.
                        if ((forum.getSiteType() == TapatalkForum.SITE_TYPE_BLOG) == more.equals("more_blogs")) {
                            kind.add(forum);
                        }
                    }
                    adapter.addMoreItems(more, kind);
                }
            });
        }
    }

    @Override
    public void onClearRecentClick(int position) {
        // position is ignored: every saved keyword is removed and the section is handed an empty
        // list.
        PreferenceHelper.getDefaultPrefs(this).edit().remove(RECENT_KEYWORDS).apply();
        adapter.setRecentItems(new ArrayList<InterestTag>());
    }
}
