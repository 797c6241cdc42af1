/*
 * Fills a ListView with a forum's blog posts, fetched page by page from the forum's CMS endpoint,
 * in one mixed items list with ads, a category header, a loading spinner or an empty-state view.
 * The constructor sets up scroll, click and refresh listeners, shows any cached first page, then
 * starts loading. RSS-backed forums request blogs at once; others first fetch categories through a
 * TaskManager whose callback then requests blogs. Each reply reaches onResponse, which runs
 * parseBlogs and resets the guards. Scrolling, refresh and category selection share page,
 * selectedCategory, hasMore, loadingMore and canLoad to pick the URL and to decide whether a
 * request may start.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.menu.MenuAdapter;
import com.syledor.tapatalkpro.action.password.ResultCallback;
import com.syledor.tapatalkpro.action.password.TaskManager;
import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;
import com.syledor.tapatalkpro.activity.forum.home.HomeScrollListener;
import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.ads.AdManager;
import com.syledor.tapatalkpro.ads.AdUpdateListener;
import com.syledor.tapatalkpro.ads.TopicAdBean;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.parser.BlogListItemParser;
import com.syledor.tapatalkpro.cache.ForumCacheManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.settings.TimeFormatSettingsFragment;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.ShareUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.view.FabMenuScrollCallback;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkpro.view.TitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.FileLogger;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.tracking.ViewTracker;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlogListAdapter extends BaseAdapter implements ResponseCallback, AjaxCallback {
    boolean isTablet;
    public HashMap<String, Object> extras;
    /**
     * Holds BlogListItem posts, TopicAdBean ads, the loading view, the NoTopicView and the
     * category header view; getItemViewType tells them apart by runtime type.
     */
    ArrayList<Object> items;

    ListView listView;
    private View footerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TapatalkAjaxAction ajaxAction;
    /**
     * 1-based page number sent in the blogs URL; page 1 means the list is rebuilt from scratch in
     * parseBlogs.
     */
    int page;
    private int perPage;
    /**
     * Sum of all category post counts, added up in taskCallback and shown on the synthetic
     * all-categories entry.
     */
    int totalCount;
    boolean isRssForum;
    ForumStatus forumStatus;
    SlidingMenuActivity slidingActivity;
    BlogListFragment fragment;
    private String cacheKey;
    String categoryUrl;
    private TapaTalkLoading loadingView;
    private NoTopicView noTopicView = new NoTopicView();

    private TaskManager categoryTask;
    private TextView categoryNameView;
    private View categoryHeaderView;
    FloatingActionMenu fabMenu;
    ArrayList<BlogListItem> categories;
    private int currentCategory = 0;
    BlogListItem selectedCategory;

    int selectPosition;
    /**
     * hasMore and loadingMore gate infinite scrolling; hasCachedCategories decides whether page 1
     * starts with the category header.
     */
    boolean hasMore, loadingMore, hasCachedCategories;
    /**
     * Cleared when a refresh or category switch starts and set again in onResponse, so only one
     * such reload runs at a time.
     */
    private boolean canLoad = true;

    public BlogListAdapter(Activity activity, BlogListFragment fragment, SwipeRefreshLayout listRefreshLayout, ForumStatus info, ListView listView, final FloatingActionMenu fab) {
        extras = new HashMap<>();
        items = new ArrayList<>();
        footerView = null;
        ajaxAction = null;
        page = 1;
        perPage = 10;
        totalCount = 0;
        forumStatus = null;

        slidingActivity = (SlidingMenuActivity) activity;
        isTablet = StringUtil.isTablet(slidingActivity);
        this.listView = listView;
        this.fragment = fragment;
        this.forumStatus = info;
        if (this.forumStatus != null && (this.forumStatus.tapatalkForum.getCms_url().contains("http://rss")
                || this.forumStatus.tapatalkForum.getCms_url().contains("https://rss"))) {
            isRssForum = true;
        }

        // Key for the last parsed blogs response in ForumCacheManager, read back by
        // loadCachedBlogs on the next construction.
        cacheKey = forumStatus.getUrl() + "bloglist";
        categoryUrl = forumStatus.getCmsUrl(slidingActivity) + "/index.php?tapatalk=category";

        String cms_url = null;
        if (forumStatus.tapatalkForum != null) {
            cms_url = forumStatus.tapatalkForum.getCms_url();
        }

        swipeRefreshLayout = listRefreshLayout;
        fabMenu = fab;
        ajaxAction = new TapatalkAjaxAction(slidingActivity);
        footerView = new TapaTalkLoading(slidingActivity);

        // One shared header view, placed in items by parseBlogs and returned as-is by getView for
        // type 4.
        categoryHeaderView = LayoutInflater.from(slidingActivity).inflate(R.layout.blog_category_item, null);
        categoryHeaderView.setOnClickListener(headerClickListener);
        categoryNameView = (TextView) categoryHeaderView.findViewById(R.id.blog_category_name);
        categoryNameView.setText(activity.getString(R.string.blogsallcategories));
        ((ImageView) categoryHeaderView.findViewById(R.id.blog_category_select)).setImageResource(R.drawable.favforum_enter_icon);

        forumStatus.getForumId();
        ViewTracker.trackView(slidingActivity, "portal",
                forumStatus.getUrl());
        // The adapter attaches itself to the list, so callers get a working list just by
        // constructing it.
        listView.setAdapter(this);
        if (fabMenu != null) {
            fabMenu.attachToListView(listView, new FabMenuScrollCallback() {
                @Override
                public void onShow() {
                    fabMenu.showMenuButton(true);
                }

                @Override
                public void onHide() {
                    fabMenu.hideMenuButton(true);

                }
            }, new HomeScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);
                    BlogListAdapter.this.fragment.onScrollStateChanged(view, scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                    // reached the end of the list: load the next page
                    if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore && hasMore) {
                        loadingMore = true;
                        setFooterVisible(true);
                        page++;
                        loadBlogs(selectedCategory == null ? 0 : Integer.parseInt(selectedCategory.getCategoryId()));
                    }

                    // Reports the first visible child's top offset so the fragment's listener can
                    // track the scroll position.
                    if (BlogListAdapter.this.fragment.getListener() != null && view.getChildAt(0) != null) {
                        BlogListAdapter.this.fragment.getListener().onPositionChanged(view.getChildAt(0).getTop(), BlogListAdapter.this.fragment.getPosition());
                    }
                }
            });
        }

        loadingView = new TapaTalkLoading(slidingActivity);
        loadingView.setHeightInAbsListView(slidingActivity.getResources().getDimensionPixelOffset(R.dimen.dimen_550));
        // Until the first parse the list shows only this full-height spinner; parseBlogs clears it
        // when page 1 arrives.
        items.add(loadingView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A footer exists only while a page or category load is running, so clicks are
                // ignored until the reply comes in.
                if (BlogListAdapter.this.listView.getFooterViewsCount() > 0) {
                    return;
                }

                // ListView positions include header views, so the header count is subtracted
                // before indexing into items; only blog rows open anything.
                if (items.size() > 0 && position <= items.size() && items.get(position - BlogListAdapter.this.listView.getHeaderViewsCount()) instanceof BlogListItem) {
                    if (forumStatus.tapatalkForum.getSiteType() == 3) {
                        TapatalkTracker.init();
                        TapatalkTracker.trackEvent("Blog Home : Clicked Card", TapatalkTracker.TrackerType.ALL);
                    }

                    BlogListItem item = null;

                    if (BlogListAdapter.this.listView.getHeaderViewsCount() > 0) {
                        item = (BlogListItem) items.get(position - BlogListAdapter.this.listView.getHeaderViewsCount());

                    } else {
                        item = (BlogListItem) items.get(position);
                    }

                    if (item != null) {
                        openBlog(slidingActivity, forumStatus, item.getBlogId(),
                                item.getBlogTitle());
                        slidingActivity.getDrawerToggle().setDrawerIndicatorEnabled(true);
                    }
                    notifyDataSetChanged();
                }

            }
        });

        // RSS-backed CMS hosts have no categories: 10 posts per page and the blog request starts
        // at once. Other hosts use 20 per page and wait for the category task.
        if (cms_url != null && cms_url.contains("rss.tapatalk.com")) {
            perPage = 10;

            hasCachedCategories = false;
            loadCachedBlogs();
            loadBlogs(0);
        } else {
            perPage = 20;

            categories = (ArrayList<BlogListItem>) ForumCacheManager
                    .getInstance(slidingActivity).get(categoryUrl);
            // When more than one cached category exists, the header is enabled at once, and the
            // list is emptied so taskCallback can rebuild it without duplicating entries.
            if (categories != null && categories.size() > 1) {
                hasCachedCategories = true;
                categories.clear();
            }
            loadCachedBlogs();
            categoryTask = new TaskManager();
            categoryTask.execute(slidingActivity, categoryUrl, taskCallback, forumStatus);
        }

        forumStatus.getForumId();
        ViewTracker.trackView(slidingActivity, "portal",
                forumStatus.getUrl());

        // Pull-to-refresh goes through refresh(), which is subject to the canLoad guard.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Shows the cached response, if any, before the network reply. append=true keeps ads out of
     * cached data, and the spinner stays on until onResponse stops it.
     */
    private void loadCachedBlogs() {
        JSONObject response = ForumCacheManager.getInstance(slidingActivity).getJsonObject(cacheKey);
        if (response != null) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            parseBlogs(response, true);
        }
    }

    /**
     * Adds a slash only when the CMS base lacks one. For example, a base without a trailing slash
     * on page 2 with perPage 20 gives base + "/index.php?tapatalk=blogs&page=2&perpage=20".
     */
    private String getBlogsUrl() {
        String result = null;
        String cmsUrl = null;
        cmsUrl = forumStatus.getCmsUrl(slidingActivity);

        if (cmsUrl != null && cmsUrl.endsWith("/")) {
            result = cmsUrl + "index.php?tapatalk=blogs&page=" + page + "&perpage=" + perPage;
        } else {
            result = cmsUrl + "/index.php?tapatalk=blogs&page=" + page + "&perpage=" + perPage;
        }

        return result;
    }

    /**
     * Static, so other screens can open a blog post the same way; it needs an Activity that is a
     * SlidingMenuActivity.
     */
    public static void openBlog(Activity activity, ForumStatus status,
                                String blogId, String title) {
        BlogFragment blogFragment = BlogFragment.newInstance(status.tapatalkForum, blogId, title, status.getForumId());
        SlidingMenuActivity slidingActivity = (SlidingMenuActivity) activity;
        slidingActivity.showFragment(blogFragment, "blog", true);
    }

    /**
     * Handles the category list reply. A non-empty result turns on the header for the next page-1
     * parse and is turned into BlogListItems on a background thread. loadBlogs(0) runs at the end
     * in every case, even on a parse error or an empty result, so blogs load without waiting for
     * that thread.
     */
    ResultCallback taskCallback = new ResultCallback() {
        @Override
        public void onResult(Object obj) {
            try {
                JSONObject response = (JSONObject) obj;
                if (response.has("result")) {
                    JSONArray result = response.getJSONArray("result");

                    if (result.length() > 0) {
                        // Set before the thread starts, so the blogs reply requested below already
                        // gets the category header.
                        hasCachedCategories = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileLogger.debug("BlogsListAdapter", "start save CategoryCache:" + System.currentTimeMillis());
                                    if (categories == null) {
                                        categories = new ArrayList<>();
                                    }
                                    for (int i = 0; i < result.length(); i++) {
                                        BlogListItem item = new BlogListItem();
                                        JSONObject obj = result.getJSONObject(i);
                                        item.setCategoryId(obj.getString("cat_id"));
                                        item.setCategoryName(obj.getString("name"));
                                        item.setCategoryCount(obj.getString("count"));
                                        item.setCategoryParent(obj.getString("parent"));
                                        item.setIsCatagory(true);
                                        // Counts are parsed from strings, so a non-numeric count
                                        // throws and is caught below, and the category cache is
                                        // not written.
                                        totalCount += Integer.parseInt(obj.getString("count"));
                                        categories.add(item);
                                    }

                                    // largest categories first
                                    Collections.sort(categories, new Comparator<Object>() {
                                        @Override
                                        public int compare(Object lhs, Object rhs) {
                                            BlogListItem oldItem = (BlogListItem) lhs;
                                            BlogListItem newItem = (BlogListItem) rhs;
                                            return !oldItem.getCategoryCount().equals(newItem.getCategoryCount()) ? -(Integer.parseInt(oldItem.getCategoryCount()) - Integer.parseInt(newItem.getCategoryCount())) : 0;
                                        }
                                    });
                                    // The synthetic entry has id "0", which loadBlogs treats as no
                                    // category filter. With counts 7 and 3 the list becomes [all
                                    // (10), 7, 3].
                                    BlogListItem item = new BlogListItem();
                                    item.setCategoryName(slidingActivity.getString(R.string.blogsallcategories));
                                    item.setCategoryId("0");
                                    item.setCategoryCount(totalCount + "");
                                    item.setIsCatagory(true);
                                    categories.add(0, item);

                                    if (categories.size() > 0) {
                                        // Stored under categoryUrl, the same key the constructor
                                        // reads to decide whether categories are already known.
                                        ForumCacheManager.getInstance(slidingActivity).put(categoryUrl, (Serializable) categories);
                                    }

                                    FileLogger.debug("BlogsListAdapter", "end save CategoryCache:" + System.currentTimeMillis());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                }
            } catch (Exception e) {
                FileLogger.debug("BlogListAdapter-Category", e);
            }

            loadBlogs(0);
        }
    };

    /**
     * A category of 0 means all posts; any other id adds a category parameter. Each call also asks
     * AdManager for blog ads, which parseBlogs later takes through getAdBean.
     */
    public void loadBlogs(int category) {
        String blogsUrl = category == 0 ? getBlogsUrl() : getBlogsUrl() + "&category=" + category;

        ajaxAction.request(blogsUrl, this, forumStatus);

        if (forumStatus != null && forumStatus.tapatalkForum != null) {
            AdManager.requestAds(slidingActivity, "blog", forumStatus.tapatalkForum.getId(), forumStatus);
        }
    }

    /**
     * Checks the footer count, so repeated calls never add the footer twice or remove a missing
     * one.
     */
    public void setFooterVisible(boolean isVisible) {
        if (isVisible && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        } else if (!isVisible && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Covers view types 0 to 5 returned by getItemViewType.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a blog row, 1 the loading view, 2 the empty state, 3 a native ad (neither DFP
        // nor AdMob), 5 a DFP or AdMob banner, and 4 anything else, which is only ever the
        // category header view.
        if (getItem(position) instanceof BlogListItem) {
            return 0;
        } else if (getItem(position) instanceof TapaTalkLoading) {
            return 1;
        } else if (getItem(position) instanceof TopicAdBean) {
            if (!((TopicAdBean) getItem(position)).isDfp() && !((TopicAdBean) getItem(position)).isAdmobe()) {
                return 3;
            } else {
                return 5;
            }
        } else if (getItem(position) instanceof NoTopicView) {
            return 2;
        } else {
            return 4;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;
        if (getItemViewType(position) == 0) {

            final BlogListItem item = (BlogListItem) getItem(position);

            // A recycled view is reused only if its tag is an ItemViewHolder; otherwise the blog
            // layout is inflated and its child views are cached in a new holder.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemViewHolder)) {
                holder = new ItemViewHolder(BlogListAdapter.this);
                convertView = LayoutInflater.from(slidingActivity).inflate(R.layout.blog, null);
                holder.title = (TitleTextView) convertView.findViewById(R.id.blog_topictitle);
                holder.content = (ShortContentView) convertView.findViewById(R.id.blogs_content);
                holder.time = (TtfTypeTextView) convertView.findViewById(R.id.time);
                holder.image = (ImageView) convertView.findViewById(R.id.content_imageview);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.more = (ImageView) convertView.findViewById(R.id.more);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            if (item.getPreviewImage() != null && !item.getPreviewImage().equals("")) {
                holder.image.setVisibility(View.VISIBLE);
                ImageHelper.displayImageWithFade(item.getPreviewImage(), holder.image, R.anim.fade_in_for_gallery);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            ThemeHelper.setTextColorForTheme(slidingActivity, holder.username);
            holder.username.setText(item.getUserName());

            ImageHelper.displayImageWithPlaceholder(item.getAvatar(), holder.avatar, ThemeSettings.isDarkTheme(slidingActivity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            holder.more.setImageResource(ThemeHelper.getDrawableId("cardview_moreicon", slidingActivity));

            holder.title.setText(item.getBlogTitle());

            // Time and preview text are set only when a username and a usable timestamp string
            // exist. A timestamp that fails to parse stays 0 and is formatted as such.
            if (item.getUserName() != null && item.getTimeStamp() != null
                    && !item.getTimeStamp().equals("")
                    && !item.getTimeStamp().equals("null")) {
                int timeStamp = 0;
                try {
                    timeStamp = Integer.parseInt(item.getTimeStamp());
                } catch (Exception e) {
                }

                String timeStr;

                if (TimeFormatSettingsFragment.isShowSmartTime(slidingActivity)) {
                    timeStr = StringUtil.formatSmartTime(slidingActivity, timeStamp);
                } else {
                    timeStr = StringUtil.formatTime(slidingActivity, timeStamp);
                }
                holder.time.setText(timeStr);

                holder.content.setText(item.getPreview());
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Avatars in RSS forums do not open a profile.
                    if (isRssForum) {
                        return;
                    }
                    UserInfo userinfo = new UserInfo();
                    userinfo.setUserAvatarUrl(item.getAvatar());
                    userinfo.setUserid(item.getUserId());
                    userinfo.setUsername(item.getUserName());
                    ProfileOpener.openProfile(slidingActivity, userinfo, forumStatus,
                            forumStatus.tapatalkForum, forumStatus.getForumId(), false);
                }
            });

            holder.more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any option picked in the menu dialog shares the blog; the index of the
                    // chosen row is not checked.
                    MenuAdapter adapter = new MenuAdapter(slidingActivity, 5, null, MenuAdapter.DEFAULT_OPTIONS);
                    adapter.build();
                    AlertDialog.Builder builder = new AlertDialog.Builder(slidingActivity);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ShareUtils.shareBlog(slidingActivity, item, forumStatus.getForumId(),
                                            forumStatus.getCmsUrl(slidingActivity), isTablet);
                                }
                            }
                    );
                    builder.setTitle(item.getBlogTitle());
                    builder.create().show();
                }
            });

        } else if (getItemViewType(position) == 1) {
            // The loading view is itself the item, so it is returned directly and convertView is
            // ignored.
            return (View) items.get(position);
        } else if (getItemViewType(position) == 2) {
            return ((NoTopicView) getItem(position)).getItemView(slidingActivity, R.drawable.noblog, slidingActivity.getString(R.string.msg_no_blogs));
        } else if (getItemViewType(position) == 3) {
            HashMap<String, Object> extras = new HashMap<String, Object>();
            extras.put("showForumName", true);
            extras.put("isSubscribedTab", false);
            return ((TopicAdBean) getItem(position)).getNativeAdView(extras, convertView, slidingActivity);
        } else if (getItemViewType(position) == 5) {
            // When the banner reports an update, the list is refreshed so the row can resize.
            convertView = ((TopicAdBean) getItem(position)).getBannerAdView(slidingActivity, parent, new AdUpdateListener() {
                @Override
                public void onAdUpdated() {
                    BlogListAdapter.this.notifyDataSetChanged();
                }
            }, forumStatus);
        } else {
            return categoryHeaderView;
        }
        return convertView;
    }

    /**
     * Rebuilds items on page 1 and appends on later pages. append is true only for cached data and
     * stops ads from being inserted into it.
     */
    private void parseBlogs(JSONObject response, boolean append) {
        try {
            if (page == 1) {
                items.clear();
                if (hasCachedCategories) {
                    items.add(categoryHeaderView);
                }
            }
            JSONArray blogs = response.getJSONObject("result").getJSONArray("blogs");

            if (blogs != null && blogs.length() > 0) {
                // A first page shorter than perPage means there is no more, while any non-empty
                // later page keeps paging on. For example, with perPage 20, a first page of 15
                // posts gives false, and page 3 with 4 posts gives true, so paging ends only with
                // an empty page.
                hasMore = page != 1 || blogs.length() >= perPage;

            } else {
                hasMore = false;
            }

            if (page == 1) {
                // An empty first page replaces the header with the empty-state view.
                if (blogs == null || blogs.length() == 0) {
                    items.remove(categoryHeaderView);
                    items.add(noTopicView);
                } else {
                    items.remove(noTopicView);
                }
            }

            for (int i = 0, len = blogs.length(); i < len; i++) {
                BlogListItem item = null;
                item = BlogListItemParser.parse(blogs.getJSONObject(i));
                // on fresh (non-cached) data, an ad goes before the second row of every 20
                if (i % 20 == 1 && !append) {
                    TopicAdBean bean = AdManager.getAdBean(forumStatus.tapatalkForum.getId());
                    if (bean != null) {
                        if (!bean.isGemini()) {
                            items.add(bean);
                        } else {
                            if (bean.isGemini() && bean.getAdNative() != null) {
                                items.add(bean);
                            }
                        }
                    }
                }
                items.add(item);
            }

            // The cache key does not include page or category, so whichever response was parsed
            // last is what loadCachedBlogs shows next time.
            ForumCacheManager.getInstance(slidingActivity).put(cacheKey, response);

        } catch (JSONException e) {
            hasMore = false;
            e.printStackTrace();
            // On malformed JSON the empty-state view appears only if nothing was shown at all, and
            // paging stops.
            if (page == 1 && items.size() == 0) {
                items.add(noTopicView);
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        // Non-JSON or null replies change no items, but the footer, spinner and both load guards
        // are still reset below.
        if (response != null) {
            if (response instanceof JSONObject) {
                parseBlogs((JSONObject) response, false);
            }
        }
        setFooterVisible(false);
        canLoad = true;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        notifyDataSetChanged();

        loadingMore = false;
    }

    @Override
    public void onError(EngineResponse engineResponse) {

    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void setCancelled(boolean isCancelled) {

    }

    /**
     * Goes back to page 1 for the current category; the canLoad guard drops a refresh while
     * another reload is running.
     */
    public void refresh() {
        if (canLoad) {
            canLoad = false;
            page = 1;
            try {
                if (selectedCategory == null) {
                    loadBlogs(0);
                } else {
                    loadBlogs(Integer.parseInt(selectedCategory.getCategoryId()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches the filter and reloads from page 1. The footer shown at the end also blocks item
     * clicks until the reply arrives. A category id that fails to parse is caught, and no request
     * is made.
     */
    public void selectCategory(int categoryPosition, BlogListItem category) {
        if (canLoad) {
            selectPosition = categoryPosition;
            selectedCategory = category;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            canLoad = false;
            page = 1;
            try {
                if (category != null) {
                    loadBlogs(Integer.parseInt(category.getCategoryId()));
                }
                categoryNameView.setText(category.getCategoryName());
            } catch (Exception e) {

            }
            setFooterVisible(true);
        }
    }

    /**
     * Opens the category picker with the category URL, the current selection and its position, and
     * the forum status as extras.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(slidingActivity, BlogCategoryActivity.class);
            intent.putExtra("category_url", categoryUrl);
            intent.putExtra("current_category", selectedCategory);
            intent.putExtra("forumstatus", forumStatus);
            intent.putExtra("select_position", selectPosition);
            slidingActivity.startActivity(intent);
        }
    };

    public int getCurrentCategory() {
        return currentCategory;
    }

    public void setSelectedCategory(BlogListItem selectedCategory) {
        this.selectedCategory = selectedCategory;
    }
}
