/*
 * Shows one blog post followed by its comments in a swipe-to-refresh list, with at most one ad in
 * the second row. Once the activity exists, loadForum obtains the forum's status by one of three
 * routes, and initData then creates the TaskManager and calls loadComments, which fetches the
 * post, the first comments and the ads. Scrolling to the end fetches further comment pages. The
 * items list is the state all callbacks edit: the post at index 0, then maybe an ad, then the
 * comments. The options menu shares the post's link, opens it in a browser or reloads it.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.BlogStatusLoader;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumLoader;
import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.action.password.ResultCallback;
import com.syledor.tapatalkpro.action.password.TaskManager;
import com.syledor.tapatalkpro.activity.forum.home.ForumHomeFragment;
import com.syledor.tapatalkpro.ads.AdsCallback;
import com.syledor.tapatalkpro.ads.CmsUrlProvider;
import com.syledor.tapatalkpro.ads.PostAdbean;
import com.syledor.tapatalkpro.bean.BlogItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkpro.util.ShareUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.UrlPaths;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.AdapterSource;
import com.syledor.tools.FileLogger;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.JsonParser;
import com.syledor.tools.tracking.ViewTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlogFragment extends ThemedFragment implements OnScrollListener, AdapterSource {
	ActionBar actionBar;
	BaseActivity activity;
	BlogAdapter adapter;
	ListView listView;
	SwipeRefreshLayout refreshLayout;
	View loadingFooter;
	View loadingView;
	/**
	 * Set by newInstance, replaced by the intent's "forum" extra when present, or looked up by
	 * forumUrl in loadForum; null until one of these happens.
	 */
	TapatalkForum forum;
	/**
	 * Created only in initData, after the forum status is known, so a null value tells the refresh
	 * menu item that the status has not loaded yet.
	 */
	private TaskManager taskManager;
	/**
	 * Null until loadForum obtains it; loadComments, onScroll and the share and browser actions
	 * all read its CMS URL.
	 */
	ForumStatus forumStatus;
	
	private String blogId;
	private String forumUrl;
	/**
	 * Taken from the intent's need_get_config extra; when true, the status is loaded here even
	 * inside a sliding-menu activity.
	 */
	private boolean needGetConfig;
	
	private boolean isTablet = false;
	/**
	 * Holds BlogItem and PostAdbean objects in display order. The adapter is built over this same
	 * list, so every change is followed by notifyDataSetChanged.
	 */
	ArrayList<Object> items = new ArrayList<Object>();	
	
	/**
	 * Ads from CmsUrlProvider; only the first is ever shown.
	 */
	ArrayList<PostAdbean> ads = new ArrayList<PostAdbean>();
	
	/**
	 * The title feeds the action bar and the share subject; forumUrl is used only when no forum is
	 * known.
	 */
	public static BlogFragment newInstance(TapatalkForum forum,String blogId, String title, String forumUrl) {
		BlogFragment fragment = new BlogFragment();
		fragment.forum = forum;
		fragment.blogId = blogId;
		fragment.title = title;
		fragment.forumUrl = forumUrl;
		return fragment;
	}
	
	public BlogFragment() {
	}

	private String title;
	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseActivity) getActivity();
		isTablet = StringUtil.isTablet(activity);
		if(activity instanceof SlidingMenuActivity) {
			SlidingMenuHelper.initActionBar((Activity) activity);
		}
		setupActionBar((BaseActivity) getActivity());
		// The hasExtra checks keep the values set by newInstance when the intent lacks these
		// extras.
		if (getActivity().getIntent().hasExtra("need_get_config")) {
			needGetConfig = getActivity().getIntent().getBooleanExtra("need_get_config", false);
		}
		if (getActivity().getIntent().hasExtra("forum")) {
			forum = (TapatalkForum) getActivity().getIntent().getSerializableExtra("forum");
		}
		
		refreshLayout.setColorSchemeResources(ThemeHelper.getProgressColors());
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setOnScrollListener(this);
		// The footer is built once here; loadComments adds it while comments remain and removes it
		// otherwise.
		loadingFooter = new TapaTalkLoading(activity,1);
		adapter=new BlogAdapter(activity, items,forumStatus);
		listView.setAdapter(adapter);
		loadForum();
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.blog_content_layout, null);
		loadingView = view.findViewById(R.id.loading);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		listView = (ListView) view.findViewById(R.id.blog_listView);
		return view;
	}
	
	
	@Override
	public final void onPrepareOptionsMenu(Menu menu) { 
		// The menu can be prepared before onActivityCreated sets activity; then it is left
		// untouched.
		if (activity == null)
			return;
		super.onPrepareOptionsMenu(menu);
		// The groups are cleared first so repeated preparations do not stack duplicates. The three
		// items added use ids 46 (share), 44 (open in browser) and 0 (refresh), matching the cases
		// in onOptionsItemSelected.
		menu.removeGroup(ForumHomeFragment.menuGroupId);
		menu.removeGroup(Menu.FIRST);
		menu.removeGroup(Menu.NONE);
		menu.add(Menu.NONE, 46, Menu.NONE, activity.getString(R.string.action_share));
		menu.add(Menu.NONE, 44, Menu.NONE, activity.getString(R.string.open_in_broswer));
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, activity.getString(R.string.forumnavigateactivity_menu_refresh));
	} 
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case 46:
                {
                    // Nothing happens until the forum status is known, because the fallback link
                    // needs its CMS URL.
                    if (forumStatus != null) {
                        String url;
                        // Tablets share the plain link: the post's permalink, or else the CMS URL
                        // plus "?p=" and the blog id. With id 12, a CMS URL ending in "blog" gets
                        // "/?p=12" and one ending in "blog/" gets "?p=12", so both end in
                        // "blog/?p=12".
                        if (isTablet) {
                            if (items != null && items.size() > 0 && !StringUtil.isEmpty(((BlogItem)items.get(0)).getPermalink())) {
                                url = ((BlogItem)items.get(0)).getPermalink();
                            } else {
                                StringBuilder link = new StringBuilder();
                                String cmsUrl = forumStatus.getCmsUrl(activity);
                                link.append(cmsUrl);
                                if (cmsUrl.endsWith("/")) {
                                    link.append("?p=");
                                } else {
                                    link.append("/?p=");
                                }
                                link.append(blogId);
                                url = link.toString().trim();
                            }
                        } else {
                            // Phones URL-encode the link and append share_tid, share_fid and
                            // share_type=b unencoded, so these become parameters of the share link
                            // built below rather than part of the encoded url value.
                            if(items != null && items.size() > 0 && !StringUtil.isEmpty(((BlogItem)items.get(0)).getPermalink())) {
                                url = ShareUtils.urlEncode(((BlogItem)items.get(0)).getPermalink()) + "&share_tid=" + blogId + "&share_fid=" + forumStatus.getForumId() + "&share_type=b";
                            } else {
                                StringBuilder link = new StringBuilder();
                                String cmsUrl = forumStatus.getCmsUrl(activity);
                                link.append(ShareUtils.urlEncode(cmsUrl));
                                if (cmsUrl.endsWith("/")) {
                                    link.append("?p=");
                                } else {
                                    link.append("/?p=");
                                }
                                link.append(blogId)
                                        .append("&share_tid=" + blogId)
                                        .append("&share_fid=" + forumStatus.getForumId())
                                        .append("&share_type=b");
                                url = link.toString().trim();
                            }
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        if (isTablet) {
                            intent.putExtra(Intent.EXTRA_TEXT, url + "\r\n" + title);
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, "https://app.example/shareLink?url=" + url + "\r\n" + title);
                        }
                        activity.startActivity(Intent.createChooser(intent, "Share"));
                    }
                    break;
                }
			case 0:
				// Nothing is reloaded until the forum's status has loaded.
				if (taskManager != null) {
					refreshLayout.setRefreshing(true);
					// Resetting page to 1 makes loadComments clear the list before it adds the
					// fresh post and comments.
					page=1;
					loadComments();
				}
				break;
			// Opens the same link the tablet share uses, in whatever app handles ACTION_VIEW.
			case 44: {
				if (forumStatus != null) {
					String url;
					if (items != null && items.size() > 0 && !StringUtil.isEmpty(((BlogItem)items.get(0)).getPermalink())) {
						url = ((BlogItem)items.get(0)).getPermalink();
					} else {
						StringBuilder link = new StringBuilder();
						String cmsUrl = forumStatus.getCmsUrl(activity);
						link.append(cmsUrl);
						if (cmsUrl.endsWith("/")) {
							link.append("?p=");
						} else {
							link.append("/?p=");
						}
						link.append(blogId);
						url = link.toString().trim();
					}
					Uri uri = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					getActivity().startActivity(i);
				}
			}
		}
		return true;
	}
	
	
	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Image loading pauses while the finger drags or the list flings, and resumes when
		// scrolling stops. A fling also sets imagesQueued, which stops onScroll from preloading on
		// every frame while it stays set; idle preloads once.
		if (adapter == null) {
			return;
		}
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			adapter.preloadImages();
			TapatalkApp.getInstance().imageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			TapatalkApp.getInstance().imageLoader.pause();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			adapter.imagesQueued = true;
			TapatalkApp.getInstance().imageLoader.pause();
			break;
		}
	}
	
	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// Preloads as rows scroll into view, unless a fling has queued images.
		if ((adapter != null) && (!adapter.imagesQueued)) {
			adapter.preloadImages();
		}
		
		// Load the next page of comments once the end of the list is reached
		if ((!loadingMore) && (items.size()>1) && (firstVisibleItem+visibleItemCount==totalItemCount) && (items.size()-1<commentsAmount+items.size()-1)) {
			// Set before the request so later scroll events do not start a second page. The last
			// test in the condition reduces to commentsAmount being above zero; the end of paging
			// is marked instead by loadingMore staying true.
			loadingMore = true;
			FileLogger.debug("BlogFragment_mCommentsAmount", commentsAmount);
			FileLogger.debug("BlogFragment_listSize-1", items.size()-1);
			// Incremented before the request, and sent as the page parameter, which the first load
			// in loadComments does not send.
			page++;
			StringBuilder link = new StringBuilder();
			String cmsUrl = forumStatus.getCmsUrl(activity);
			link.append(cmsUrl);
			// A slash is added only when missing, so CMS URLs ending in "blog" and "blog/" both
			// lead to "blog/index.php?...".
			if (cmsUrl != null && !cmsUrl.endsWith("/")) {
				link.append("/");
			}
			taskManager.execute(activity, link.append("index.php?tapatalk=blog&")
					.append("blog_id=").append(blogId)
					.append("&page=").append(page)
					.append("&perpage=").append(perPage).toString().trim(),new ResultCallback(){

						@Override
						public void onResult(Object response) {
							
							if(response!=null){
								JSONObject object=(JSONObject) response;
								try {
									if(object.has("result")){
										JSONObject result=object.getJSONObject("result");
										parseComments(result);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// With 25 comments and 20 per page: the first load leaves post, ad and
							// 20 comments, 22 items, and 22-1-1=20 is below 25. Page 2 adds 5, so
							// 27-1-1=25 reaches the count, the footer is removed and loadingMore
							// stays true, so no further page is requested. A null response skips
							// parsing but still runs this check.
							loadingMore = false;
							// The ad in the second row is not a comment.
							if(items.size()-1-(adShown()?1:0)>=commentsAmount){	
								try {
									listView.removeFooterView(loadingFooter);
								} catch (Exception e) {}
								loadingMore = true;
							}
							adapter.notifyDataSetChanged();
						}

					}, forumStatus);
		}
	}
	
	/**
	 * The post's comment_count, set by loadComments; paging stops once the loaded comments reach
	 * it.
	 */
	int commentsAmount;
	/**
	 * True while a page is in flight and also, permanently, once every comment is loaded; both
	 * loadComments and the paging callback set it.
	 */
	boolean loadingMore;
	/**
	 * Appends one BlogItem per entry of the "commonts" array after whatever items already holds;
	 * without that key, items is unchanged. Text fields default to empty strings, but an entry
	 * without an author object throws JSONException. The comments before it stay added, the rest
	 * are skipped, and the callers catch the exception.
	 */
	private void parseComments(JSONObject result) throws JSONException{
		if(result.has("commonts")){
			JSONArray commentsArray=result.getJSONArray("commonts");
			for(int i=0;i<commentsArray.length();i++){
				BlogItem blog = new BlogItem();
				JSONObject item=commentsArray.getJSONObject(i);
				JsonParser itemParse=new JsonParser(item);
				blog.setCommentId(itemParse.getString("comment_id", ""));
				blog.setContent(itemParse.getString("content", ""));
				blog.setTimestamp(itemParse.getString("timestamp", ""));
				
				JSONObject adminObject=item.getJSONObject("author");
				JsonParser adminParse=new JsonParser(adminObject);
				blog.setAvatar(adminParse.getString("avatar", ""));
				blog.setUserId(adminParse.getString("user_id", ""));
				blog.setAuthorName(adminParse.getString("name", ""));
				items.add(blog);
			}
		}
	}
	/**
	 * 1 for the first request; onScroll increments it for each further page, and refresh resets
	 * it.
	 */
	int page=1;
	/**
	 * Comments requested per call, sent with both the first and the later requests.
	 */
	private int perPage=20;

	/** Whether the second row holds an ad, which goes there once and is no comment. */
	private boolean adShown() {
		return items.size()>1&&items.get(1) instanceof PostAdbean;
	}

	@Override
	public final void setupActionBar(BaseActivity activity) {
		if (activity != null){
			actionBar=activity.getSupportActionBar();
			actionBar.setTitle(title);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
		}
	}
	
	@Override
	public final BaseAdapter getAdapter() {
		return null;
	}

	@Override
	public final void updateBackgroundColor() {
		// Chooses the background from the current light or dark theme setting.
		if(ThemeSettings.isLightTheme(getActivity())) {
			getView().setBackgroundResource(R.color.white_f8f8f8);
		}else {
			getView().setBackgroundResource(R.color.dark_bg_color);
		}
	}
	
	/**
	 * Must run only with forumStatus set. Building the TaskManager here is what enables refresh
	 * and paging; it then starts the first load and records the view. The pull-to-refresh listener
	 * is attached only now, so earlier pulls reach no listener.
	 */
	final void initData(){
		adapter.setForumStatus(forumStatus);
		taskManager = new TaskManager();
		loadComments();
		ViewTracker.trackView(getActivity(), forumStatus.tapatalkForum,UrlPaths.BLOG);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				page=1;
				loadComments();
			}
		});
	}
	
	/**
	 * Three routes lead to initData, which each runs only with a non-null status.
	 */
	final void loadForum() {
		// Outside the forum screen the forum's status is loaded here too, once the forum is known.
		if ((needGetConfig || !(activity instanceof SlidingMenuActivity)) && forum != null) {
			// On success the status goes to a hosting BlogActivity and initData runs; on failure
			// any message is toasted and a BlogActivity is closed.
			new BlogStatusLoader(getActivity(), forum).load(new ForumLoadCallback() {
				
				@Override
				public void onForumStatusLoaded(ForumStatus forumStatus) {
					if(forumStatus!=null){
						if(activity instanceof BlogActivity){
							((BlogActivity)activity).setForumStatus(forumStatus);
						}
						BlogFragment.this.forumStatus = forumStatus;
						initData();
					}
				}
				
				@Override
				public void onForumLoadFailed(String errorMsg) {
					if (!StringUtil.isEmpty(errorMsg)) {
						Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
					}
					if (getActivity() instanceof BlogActivity) {
						getActivity().finish();
					}
				}
			});
		} else {
			// Inside the forum screen the status already held by the sliding-menu activity is
			// reused; if it holds none, nothing is loaded.
			if(activity instanceof SlidingMenuActivity){
				forumStatus=((SlidingMenuActivity)activity).getForumStatus();
				if(forumStatus!=null){
					if(activity instanceof BlogActivity){
						((BlogActivity)activity).setForumStatus(forumStatus);
					}
					initData();
				}
			}else {
				// Outside it, with no forum known, the forum is looked up by forumUrl and the
				// first match is taken. The recursive loadForum then takes the first branch,
				// because the activity is not a sliding-menu one and forum is now set. An empty
				// result loads nothing.
				if (forum == null) {
					ForumLoader forumLoader = new ForumLoader(activity);
					forumLoader.loadForums(forumUrl, new ForumListCallback() {

						@Override
						public void onForumsLoaded(ArrayList<TapatalkForum> tapatalkForumList) {
							if (tapatalkForumList.size() > 0){
								forum = tapatalkForumList.get(0);
								loadForum();
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Requests the post and its first comments, and in parallel the ads. The two callbacks can
	 * finish in either order, so each inserts the ad at index 1 only when the post is present and
	 * no ad is there yet.
	 */
	final void loadComments(){
		StringBuilder link = new StringBuilder();
		String cmsUrl = forumStatus.getCmsUrl(activity);
		link.append(cmsUrl);
		if (cmsUrl != null && !cmsUrl.endsWith("/")) {
			link.append("/");
		}
		taskManager.execute(activity, link.append("index.php?tapatalk=blog&")
				.append("blog_id=").append(blogId)
				.append("&perpage=").append(perPage).toString().trim(),new ResultCallback(){

					@Override
					public void onResult(Object response) {
						// The spinner stops even when the response is null.
						if(refreshLayout!=null)
							refreshLayout.setRefreshing(false);
						if(response!=null){
							loadingView.setVisibility(View.GONE);
							// Only a first-page load clears the list, which drops the old ad as
							// well; it is put back below. imagesQueued is reset so onScroll
							// preloads again.
							if(page==1){
								if (adapter != null)
									adapter.imagesQueued = false;
								items.clear();
							}
						JSONObject object=(JSONObject) response;
						try {
							if(object.has("result")){
								BlogItem blogItem=new BlogItem();
								
								JSONObject result=object.getJSONObject("result");
								
								JSONObject blog=result.getJSONObject("blog");
								JsonParser parse=new JsonParser(blog);
								blogItem.setNext(parse.getString("next", ""));
								blogItem.setNextTitle(parse.getString("next_title", ""));
								blogItem.setContent(parse.getString("content", ""));
								blogItem.setPrevTitle(parse.getString("prev_title", ""));
								blogItem.setTitle(parse.getString("title", ""));
								blogItem.setBlogId(parse.getString("blog_id", ""));
								blogItem.setBlogId(parse.getString("blog_id", ""));
								// comment_count is read as an int, stored as text and parsed back
								// into commentsAmount for the paging checks.
								blogItem.setCommentCount(parse.getInt("comment_count")+"");
								blogItem.setPermalink(parse.getString("permalink", ""));
								commentsAmount=Integer.valueOf(blogItem.getCommentCount());
								
								blogItem.setPrev(parse.getString("prev", ""));
								blogItem.setTimestamp(parse.getString("timestamp", ""));
								blogItem.setLink(parse.getString("link", ""));
								
								JSONObject adminObject=parse.getJSONObject("author");
								JsonParser adminParse=new JsonParser(adminObject);
								blogItem.setAvatar(adminParse.getString("avatar", ""));
								blogItem.setUserId(adminParse.getString("user_id", ""));
								blogItem.setAuthorName(adminParse.getString("name", ""));
								
								// Only the first category is kept.
								JSONArray categoryArray=parse.getJSONArray("category");
								if(categoryArray!=null&&categoryArray.length()>0){
									JSONObject category=categoryArray.getJSONObject(0);
									JsonParser categoryParse=new JsonParser(category);
									blogItem.setCatId(categoryParse.getString("cat_id", ""));
									blogItem.setCatName(categoryParse.getString("name", ""));
									blogItem.setCatCount(categoryParse.getString("count", ""));
									blogItem.setCatParent(categoryParse.getString("parent", ""));
								}
								items.add(blogItem);
								// The title is filled from the post only while the fragment is
								// visible and the current title is empty.
								if (isVisible() && actionBar.getTitle() != null && StringUtil.isEmpty(actionBar.getTitle().toString()))
									actionBar.setTitle(blogItem.getTitle());
								// Comments from the same result follow the post in items.
								parseComments(result);
							}
						} catch (JSONException e) {
							FileLogger.error("BlogFragment", e);
						}
						// The first item is the blog itself, the rest are comments
						if((items.size()!=0)&&(items.size()-1<commentsAmount)){
							// The check runs before the ad is inserted, so items.size()-1 counts
							// only comments. With 25 comments and 20 loaded, 21-1=20 is below 25,
							// so the footer is added and paging enabled; with 3 comments all
							// loaded, 4-1=3 is not below 3, so the footer goes and loadingMore
							// stays true. Exceptions from adding or removing the footer are
							// ignored.
							loadingMore=false;
							try {
								listView.addFooterView(loadingFooter);
							} catch (Exception e) {}
						}
						else{
							loadingMore = true;
							try {
								listView.removeFooterView(loadingFooter);
							} catch (Exception e) {}
						}
					}
					// Runs even when the response was null, so an ad that arrived earlier still
					// lands below an existing post.
					if(items.size()>0&&ads.size()>0&&!adShown())
						items.add(1, ads.get(0));
			
					adapter.notifyDataSetChanged();
				}
		}, forumStatus);
		// A null ad list keeps the previous one, and notifyDataSetChanged runs either way.
		new CmsUrlProvider(activity, forumStatus, new AdsCallback() {
			@Override
			public void OnAdsLoaded(ArrayList<PostAdbean> ads) {
				if(ads!=null){
					BlogFragment.this.ads=ads;
				}
				if(items.size()>0&&BlogFragment.this.ads.size()>0&&!adShown())
					items.add(1, BlogFragment.this.ads.get(0));
				adapter.notifyDataSetChanged();
			}
		}).loadAds(forumStatus.tapatalkForum.getId(), "blog_view", "blog",forumStatus,1);
	}
}
