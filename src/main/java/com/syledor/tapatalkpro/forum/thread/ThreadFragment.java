/*
 * Reads one topic a page at a time. onActivityCreated picks the first request from the intent and
 * the landing setting: by post, by unread, or by page index through gotoPage. Every request ends
 * in onResponse, which updates the shared topic, sets currentPage, rebuilds the breadcrumbs,
 * header and footer, and refills the ThreadInfo adapter's posts. Replies from the quick bar or the
 * full composer end in a get_thread_by_post request, so the new post's page is shown. perPage is
 * read before any request, since page indexes, post ranges and floor numbers all derive from it.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.PostingAction;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.ThreadBreadcrumb;
import com.syledor.tapatalkpro.bean.ThreadHeaderView;
import com.syledor.tapatalkpro.bean.ThreadPageView;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ConversationDetailReplyView;
import com.syledor.tapatalkpro.forum.conversation.ConversationListener;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.EditDiscussionViewSettingsFragment;
import com.syledor.tapatalkpro.ui.HideableToolbar.ChildScrollUpCallback;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.ThreadPageFooter;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A topic read page by page: the posts of one page, with the pager and the board path above them
 * and the page's end below. It lands where the intent's post is, or where the landing setting says.
 */
public class ThreadFragment extends Fragment implements ActionCallback, ConversationListener {

    /**
     * Holds only the id until the first response; onResponse then overwrites the title, board,
     * reply and page data from each answer.
     */
    public Topic topic = new Topic();
    /**
     * Reset to just the current title on each response.
     */
    public final ArrayList<String> topicTitles = new ArrayList<String>();
    /** The topic, then its boards from the deepest up. */
    public final ArrayList<String> breadcrumbs = new ArrayList<String>();
    /** The board ids of breadcrumbs' entries after the first. */
    private final ArrayList<String> breadcrumbIds = new ArrayList<String>();
    public final PageSelector pageSelector = new PageSelector();
    public AlertDialog pageDialog;
    public final PostSelection postSelection = new PostSelection();
    /**
     * Set back to true whenever the composer returns, whatever its result.
     */
    public boolean quoteEnabled = true;
    public boolean disableQuoteOnVb;

    private ForumStatus forumStatus;
    private ThreadInfo threadInfo;
    private ListView listView;
    private MultiSwipeRefreshLayout refreshLayout;
    private ConversationDetailReplyView replyBar;
    private final ThreadBreadcrumb breadcrumb = new ThreadBreadcrumb();
    /**
     * The header and footer last added to the list, kept so showPageViews can remove them before
     * adding new ones.
     */
    private View header;
    private View footer;
    /**
     * Posts per page from the discussion settings; every page index, post range and floor number
     * is computed with it.
     */
    private int perPage;
    /**
     * Zero-based page shown; set by gotoPage or, for post and unread requests, from the answer's
     * position.
     */
    private int currentPage;
    /**
     * The last state the list reported to its scroll listener, returned by getScrollState.
     */
    private int scrollState;
    /** The landing setting asks for the latest post: the last page, once the count is known. */
    private boolean landOnLastPage;

    /** The topic's pages. */
    public final class PageSelector {
        public int getPageNum() {
            return topic.getPageNum();
        }

        /** The choices of the jump dialog: one a page. */
        public String[] getPageView() {
            // One choice per page, numbered from one: three pages give "1", "2", "3".
            String[] pages = new String[getPageNum()];
            for (int i = 0; i < pages.length; i++) {
                pages[i] = String.valueOf(i + 1);
            }
            return pages;
        }
    }

    /** The posts a long press selected, and the menu open on them. */
    public static final class PostSelection {
        public final ArrayList<PostData> selectedPosts = new ArrayList<PostData>();
        public ActionMode actionMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.thread_fragment, container, false);
        refreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.thread_refresh);
        listView = (ListView) view.findViewById(R.id.thread_posts);
        replyBar = (ConversationDetailReplyView) view.findViewById(R.id.thread_reply_bar);
        // The bar's send and expand buttons arrive here as onLoadStart and onLoadFinish.
        replyBar.setOnConversationDetailReplyListener(this);
        // Needed for onCreateOptionsMenu to run and add the reply item.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        forumStatus = (ForumStatus) intent.getSerializableExtra("forumStatus");
        topic.setId(intent.getStringExtra("topic_id"));
        // Read before the first request, which sends perPage or multiplies by it.
        perPage = EditDiscussionViewSettingsFragment.getPostCountPerPage(getActivity());
        threadInfo = new ThreadInfo(this, forumStatus);
        listView.setAdapter(threadInfo);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows: with one header, position 3 is post 2. Header
                // and footer rows fall outside the range and get no action.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= threadInfo.getCount()) {
                    return false;
                }
                threadInfo.getItem(index).startActionMode();
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        refreshLayout.setCanChildScrollUp(new ChildScrollUpCallback() {
            @Override
            public boolean canScrollUp() {
                // Pull to refresh starts only when the list cannot scroll further up, that is, at
                // its top.
                return listView.canScrollVertically(-1);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dorefresh();
            }
        });
        String postId = intent.getStringExtra("post_id");
        String landing = EditDiscussionViewSettingsFragment.getJumpUnreadMode(getActivity());
        // A post_id extra wins. Otherwise a signed-in user with landing "0" gets the page of the
        // unread post. In every other case the first page is read, and landing "1" with a sign-in
        // marks that the last page should follow once the count is known.
        if (postId != null) {
            request("get_thread_by_post", postId);
        } else if (forumStatus.isLogin() && "0".equals(landing)) {
            request("get_thread_by_unread", topic.getId());
        } else {
            landOnLastPage = forumStatus.isLogin() && "1".equals(landing);
            gotoPage(0);
        }
    }

    private void request(String method, String id) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(id);
        // perPage is sent with the id; onResponse turns the answer's position into a page index
        // with the same perPage.
        params.add(perPage);
        refreshLayout.setRefreshing(true);
        new ForumEngine(this, forumStatus, getActivity()).execute(method, params);
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    public int getScrollState() {
        return scrollState;
    }

    /** Reads the page with this zero-based index. */
    public void gotoPage(int page) {
        // Negative indexes become page 0; with perPage 10, page 2 asks for posts 20 to 29, both
        // ends included.
        currentPage = Math.max(0, page);
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topic.getId());
        params.add(currentPage * perPage);
        params.add(currentPage * perPage + perPage - 1);
        refreshLayout.setRefreshing(true);
        new ForumEngine(this, forumStatus, getActivity()).execute("get_thread", params);
    }

    public void gotoLastPage() {
        // A page count of 0 gives -1 here, which gotoPage raises to 0.
        gotoPage(topic.getPageNum() - 1);
    }

    public void dorefresh() {
        // Reloads the current page rather than landing again.
        gotoPage(currentPage);
    }

    /** Opens the board of breadcrumbs' entry index + 1 in the forum screen. */
    public void getBreadCrumbData(int index) {
        Intent intent = new Intent(getActivity(), SlidingMenuActivity.class);
        intent.putExtra("forum", forumStatus.tapatalkForum);
        // breadcrumbIds lacks the topic title that leads breadcrumbs, so index here is
        // breadcrumbs' index minus one.
        intent.putExtra("action", breadcrumbIds.get(index));
        // These flags reuse a forum screen already in the task and close the activities above it,
        // this thread screen among them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /** Signed in on a topic that takes replies. */
    private boolean canReply() {
        return forumStatus.isLogin() && topic.isCanReply();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // onResponse calls invalidateOptionsMenu after reading can_reply, so this runs again with
        // the answer's value.
        if (canReply()) {
            menu.add(Menu.NONE, CreateTopicActivity.MODIFY_REPLY, Menu.NONE, R.string.reply_menu)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == CreateTopicActivity.MODIFY_REPLY) {
            openReplyComposer(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openReplyComposer(String text) {
        Intent intent = new Intent(getActivity(), CreateTopicActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("modifytype", CreateTopicActivity.MODIFY_REPLY);
        intent.putExtra("topicid", topic.getId());
        intent.putExtra("forumid", topic.getForumId());
        // Only non-empty text is carried to the composer.
        if (text != null && text.length() > 0) {
            intent.putExtra("quickqeply_text", text);
        }
        // The composer's result arrives in onActivityResult.
        startActivityForResult(intent, CreateTopicActivity.MODIFY_REPLY);
    }

    /** The quick-reply bar's send: the reply goes at once, then its page is shown. */
    @Override
    public void onLoadStart() {
        String text = replyBar.getEditText().toString();
        // Blank text is ignored and nothing is posted.
        if (text.trim().length() == 0) {
            return;
        }
        // The send icon gives way to the progress bar until onPosted swaps them back, whether the
        // post worked or not.
        replyBar.getIvReply().setVisibility(View.GONE);
        replyBar.getProgressBar().setVisibility(View.VISIBLE);
        new PostingAction(getActivity(), forumStatus).reply(topic.getForumId(), topic.getId(), "",
                CreateTopicActivity.signedBody(getActivity(), forumStatus, text), new PostingAction.PostingCallback() {
                    @Override
                    public void onPosted(boolean success, String message, ResponseMap answer) {
                        replyBar.getIvReply().setVisibility(View.VISIBLE);
                        replyBar.getProgressBar().setVisibility(View.GONE);
                        StringUtil.showToast(getActivity(), message);
                        if (success) {
                            replyBar.getEditContent().setText("");
                            // On success the field is cleared and the page holding the new post,
                            // named by the answer's post_id, is loaded.
                            request("get_thread_by_post", answer.getString("post_id", ""));
                        }
                    }
                });
    }

    /** The quick-reply bar's other button: the full composer, with what was typed. */
    @Override
    public void onLoadFinish() {
        openReplyComposer(replyBar.getEditText().toString());
        // The typed text moves to the composer and leaves the bar.
        replyBar.getEditContent().setText("");
    }

    /** Back from the composer: quoting works again, and a sent post is shown on its page. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        quoteEnabled = true;
        // The request code is not checked; only an OK result carrying a post_id reloads, landing
        // on that post's page.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("post_id") != null) {
            request("get_thread_by_post", data.getStringExtra("post_id"));
        }
    }

    @Override
    public boolean isCancelled() {
        return getActivity() == null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(EngineResponse response) {
        // Refreshing stops on every outcome, including the error return below.
        refreshLayout.setRefreshing(false);
        // answer is null when the response is not a map, and that case is handled like a failed
        // request.
        ResponseMap answer = response.getResponse() instanceof HashMap
                ? new ResponseMap((HashMap<String, Object>) response.getResponse()) : null;
        if (!response.isSuccess() || answer == null || !answer.getBoolean("result", true)) {
            // The engine's error is shown for a failed or non-map response, the server's
            // result_text when the answer reports result false.
            StringUtil.showToast(getActivity(), !response.isSuccess() || answer == null
                    ? response.getErrorMessage() : answer.getString("result_text", ""));
            return;
        }
        HashMap<String, Object> thread = (HashMap<String, Object>) response.getResponse();
        int total = answer.getInteger("total_post_num");
        // Ceiling division with at least one page: 25 posts at 10 a page give (25 + 9) / 10 = 3
        // pages; 0 posts give 1.
        int pages = Math.max(1, (total + perPage - 1) / perPage);
        topic.setTitle(answer.getString("topic_title", ""));
        topic.setForumId(answer.getString("forum_id", ""));
        topic.setCanReply(answer.getBoolean("can_reply"));
        topic.setClosed(answer.getBoolean("is_closed"));
        topic.setSubscribe(answer.getBoolean("is_subscribed"));
        topic.setTotal_post_num(total);
        topic.setCountPerPage(perPage);
        topic.setPageNum(pages);
        // showPageViews adds the bottom pager only when this is set, that is, for more than one
        // page.
        topic.setFootNeeded(pages > 1);
        topicTitles.clear();
        topicTitles.add(topic.getTitle());
        if (answer.containsKey("position")) {
            // position is one-based: post 23 at 10 a page gives (23 - 1) / 10 = page index 2, the
            // third page.
            currentPage = (answer.getInteger("position") - 1) / perPage;
        }
        // Cleared before jumping, so the last page's own answer is drawn instead of jumping again;
        // with one page, the first page is already the last and is drawn here.
        if (landOnLastPage) {
            landOnLastPage = false;
            if (pages > 1) {
                gotoLastPage();
                return;
            }
        }
        // Comes after the title is set, because the title leads the path.
        readBreadcrumbs((Object[]) thread.get("breadcrumb"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(topic.getTitle());
        // Rebuilds the options menu now that can_reply is known.
        getActivity().invalidateOptionsMenu();
        replyBar.setVisibility(canReply() && EditDiscussionViewSettingsFragment.isQuickReplyBarShown(getActivity())
                ? View.VISIBLE : View.GONE);
        threadInfo.posts.clear();
        // Floor number of the page's first post: page index 2 at 10 a page gives 21.
        threadInfo.firstFloor = currentPage * perPage + 1;
        Object[] posts = (Object[]) thread.get("posts");
        // A missing posts entry leaves the page empty.
        for (Object post : posts == null ? new Object[0] : posts) {
            threadInfo.posts.add(new PostData(this, threadInfo, (HashMap<String, Object>) post));
        }
        showPageViews();
        threadInfo.notifyDataSetChanged();
        // Returns to the first row after each page load, the header with the pager.
        listView.setSelection(0);
    }

    @SuppressWarnings("unchecked")
    private void readBreadcrumbs(Object[] path) {
        breadcrumbs.clear();
        breadcrumbIds.clear();
        breadcrumbs.add(topic.getTitle());
        // Walks the path from its last element to its first: a path [A, B] gives breadcrumbs
        // [title, B, A] and ids [B's, A's]. A missing path leaves only the title.
        for (int i = path == null ? -1 : path.length - 1; i >= 0; i--) {
            ResponseMap board = new ResponseMap((HashMap<String, Object>) path[i]);
            breadcrumbs.add(board.getString("forum_name", ""));
            breadcrumbIds.add(board.getString("forum_id", ""));
        }
    }

    /** The pager and board path above the page, its end text and the pager again below it. */
    private void showPageViews() {
        // header is null only before the first page is drawn; footer is always set together with
        // it.
        if (header != null) {
            listView.removeHeaderView(header);
            listView.removeFooterView(footer);
        }
        LinearLayout head = (LinearLayout) ThreadHeaderView.getHeaderView(this, threadInfo, currentPage);
        View path = breadcrumb.getBreadcrumb(this);
        // The breadcrumb view is reused across pages and a view can have only one parent, so it is
        // detached from the previous header first.
        if (path.getParent() != null) {
            ((ViewGroup) path.getParent()).removeView(path);
        }
        // Index 0 puts the board path above the pager.
        head.addView(path, 0);
        header = head;
        LinearLayout foot = new LinearLayout(getActivity());
        foot.setOrientation(LinearLayout.VERTICAL);
        // The page's end text is always added; the pager below it only when there are several
        // pages.
        foot.addView(new ThreadPageView().setTextView(this, getActivity(), currentPage));
        if (topic.isFootNeeded()) {
            foot.addView(ThreadPageFooter.createPageFooter(this, currentPage));
        }
        footer = foot;
        // Added as non-selectable rows; the long-press bounds check skips them as well.
        listView.addHeaderView(header, null, false);
        listView.addFooterView(footer, null, false);
    }
}
