/*
 * Shows a forum's blog list inside the sliding-menu activity: the root view is a swipe-to-refresh
 * layout around a list, and a BlogListAdapter does the loading. The adapter is created once, when
 * the fragment is both attached and visible. The fragment shares its list, refresh layout and
 * floating menu with that adapter, and BlogRefreshReceiver uses the same adapter to apply category
 * selections that arrive by broadcast. Menu preparation reads the push and feed switches into
 * fields, and the menu toggles then flip those fields. Following, unfollowing and forum login go
 * through the SSO manager and the follow store.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.ActionDispatcher;
import com.syledor.tapatalkpro.action.ForumLoginCallback;
import com.syledor.tapatalkpro.action.ForumFollowSyncAction;
import com.syledor.tapatalkpro.action.follow.ForumFollowAction;
import com.syledor.tapatalkpro.activity.directory.ics.RecommendBaseFragment;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.forum.home.CardLoginView;
import com.syledor.tapatalkpro.forum.home.HomeRefreshListener;
import com.syledor.tapatalkpro.forum.sso.SsoManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.settings.FeedSettingsFragment;
import com.syledor.tapatalkpro.settings.ForumPushSettingsFragment;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.AdapterSource;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.activity.BaseActivity;

/**
 * Implements AdapterSource so callers can reach the adapter through getAdapter, and
 * ForumLoginCallback through openForumLogin.
 */
public final class BlogListFragment extends RecommendBaseFragment implements ForumLoginCallback, AdapterSource {
    private ActionBar actionBar;
    SlidingMenuActivity activity;
    ForumStatus forumStatus = null;
    ListView listView = null;
    BlogListAdapter adapter = null;
    private FloatingActionMenu actionMenu;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BlogRefreshReceiver receiver;
    /**
     * Set once the adapter has been created for the first visible showing, so later visibility
     * changes do not rebuild the adapter or restart the spinner.
     */
    private boolean refreshRequested = false;
    /**
     * Defaults until onPrepareOptionsMenu reads the stored settings; the menu toggles flip these
     * fields rather than reading storage again.
     */
    private boolean pushEnabled = true;
    private boolean showInFeed = true;
    private CardLoginView loginView;

    /**
     * The floating menu is kept in a field, not in the arguments bundle, and the code that uses it
     * checks it for null.
     */
    public static BlogListFragment newInstance(FloatingActionMenu actionMenu) {
        BlogListFragment blogListFragment = new BlogListFragment();
        blogListFragment.actionMenu = actionMenu;
        return blogListFragment;
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated root is itself the SwipeRefreshLayout, which is why it is cast directly;
        // the list is found inside it.
        View view = inflater.inflate(R.layout.blogs_listview, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view;
        listView = (ListView) view.findViewById(R.id.blogs_listView);
        listView.setSelector(R.color.transparent);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (forumStatus == null) {
            forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        }

        activity = (SlidingMenuActivity) getActivity();

        // Spinner colours come from the current theme.
        swipeRefreshLayout.setColorSchemeResources(ThemeHelper.getProgressColors());

        forumStatus = activity.forumStatus;
        setupActionBar(activity);
        // Only for site type 3 with a floating menu present: logs a blog-home view event and keeps
        // the floating menu permanently hidden.
        if (forumStatus.tapatalkForum.getSiteType() == 3 && actionMenu != null) {
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Viewed Blog Home", TrackerType.ALL);
            actionMenu.setAlwaysHide(true);
        }
        // Registered here and unregistered in onDestroy; the receiver forwards category selections
        // to the adapter.
        receiver = new BlogRefreshReceiver(this);
        activity.registerReceiver(receiver, new IntentFilter("com.syledor.tapatalkpro.actionrefresh_blog"));

        // Guests on a non-blog forum get a login card above the list
        if (!StringUtil.shouldHideLoginCard(activity) && listView.getHeaderViewsCount() == 0 && !forumStatus.isLogin()
                && activity.selectedMenuId == 1201 && forumStatus.tapatalkForum.getSiteType() != 3) {
            // Reached only while the list has no header, so at most one login card is added; login
            // switches the sliding menu to content 1027 and close just removes the card.
            loginView = new CardLoginView(activity);
            loginView.setOnActionClickListener(new HomeRefreshListener() {

                @Override
                public void onLoginClick() {
                    SlidingMenuHelper.switchContent(activity, 1027);
                }

                @Override
                public void onCloseClick() {
                    listView.removeHeaderView(loginView);
                }
            });
            // Bottom padding separates the card from the first blog row.
            loginView.setPadding(0,0,0,
                    getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_12));
            // The welcome string is a format whose placeholder is filled with the forum name.
            loginView.setTitle(String.format(activity.getString(
                    R.string.welcome_to_forum), (forumStatus.tapatalkForum.getName())));
            listView.addHeaderView(loginView);
        }

        // Only a visible fragment starts loading here; a hidden one waits for
        // setUserVisibleHint(true). Both paths set refreshRequested, so whichever runs first
        // creates the adapter.
        if (getUserVisibleHint()) {
            if (!refreshRequested) {
                swipeRefreshLayout.setRefreshing(true);
                if (adapter == null && forumStatus != null) {
                    createAdapter();
                }
                refreshRequested = true;
            }
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; then listView is null and onActivityCreated
        // does the same check later. Unlike that path, this one does not turn on the spinner.
        if (listView != null) {
            if (isVisibleToUser) {
                if (!refreshRequested) {
                    if (adapter == null && forumStatus != null) {
                        createAdapter();
                    }
                    refreshRequested = true;
                }
            }
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the action bar is set up afresh and an existing adapter is refreshed
        // through onReady.
        if (!hidden){
            setupActionBar((BaseActivity) getActivity());
            onReady();
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // listener comes from the base class; scroll state is passed on only when one is set.
        if (listener != null){
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Skips unregistering when the activity is gone or onActivityCreated never created the
        // receiver.
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (activity != null) {
            menu.removeGroup(0);
            // Blog items appear only when the user is logged in or the forum is followed, and the
            // drawer is closed; for site type 3, group 1 is removed and the unfollow, push and
            // feed items are inflated.
            if (forumStatus != null
                    && (forumStatus.isLogin() || (forumStatus.tapatalkForum != null && (StringUtil.isForumFollowed(activity, forumStatus.tapatalkForum.getId().intValue()))))
                    && !activity.isDrawerOpen()) {
                if (forumStatus.tapatalkForum.getSiteType() == 3) {
                    menu.removeGroup(1);
                    MenuInflater inflater = activity.getMenuInflater();
                    inflater.inflate(R.menu.unfollow_menu, menu);
                    inflater.inflate(R.menu.push_notifications_menu, menu);
                    inflater.inflate(R.menu.show_in_feed_menu, menu);

                    // A non-numeric forum id makes parseInt throw; the exception is printed and
                    // pushEnabled keeps its previous value.
                    try {
                        pushEnabled = ForumPushSettingsFragment.isForumOrBlogPushEnabled(activity, Integer.parseInt(forumStatus.getForumId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    menu.findItem(R.id.push_notifications).setChecked(pushEnabled);

                    // The feed switch is looked up by the forum id as a string.
                    showInFeed = FeedSettingsFragment.getBlogSwitch(activity, forumStatus.getForumId());
                    menu.findItem(R.id.show_in_feed).setChecked(showInFeed);
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Item 1001 is a manual refresh: the spinner is shown first, and nothing happens
            // before the adapter exists.
            case 1001:
                if (adapter != null) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                    adapter.refresh();
                }
                break;
            case R.id.push_notifications:
                // The toggle works from the cached pushEnabled; the field and the check mark flip
                // after the call whether or not it threw.
                if (pushEnabled) {
                    try {
                        ForumPushSettingsFragment.disablePush(activity, Integer.parseInt(forumStatus.getForumId()), forumStatus.getUserId(),3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pushEnabled = false;
                } else {
                    try {
                        ForumPushSettingsFragment.enableForumPush(activity, Integer.parseInt(forumStatus.getForumId()), forumStatus.getUserId(),3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pushEnabled = true;
                }
                item.setChecked(pushEnabled);
                break;
            case R.id.show_in_feed:
                // The new switch is stored locally and then sent in the feed-setting URL as 1 for
                // shown or 0 for hidden, with no callback passed.
                showInFeed = !showInFeed;
                FeedSettingsFragment.setBlogSwitch(activity, forumStatus.getForumId(), showInFeed);
                item.setChecked(showInFeed);
                String url = AjaxUrlBuilder.getFeedSettingUrl(activity, String.valueOf(forumStatus.tapatalkForum.getId()),
                        showInFeed ? 1 : 0, -1, -1);
                ActionDispatcher.sendRequest(activity, url, null);
                break;
            case R.id.unfollow:
                // On agree, the forum is removed from the SSO manager and the follow store, the
                // unfollow is synced, and the menu is invalidated so onPrepareOptionsMenu rebuilds
                // it from the new follow state.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(getResources().getString(R.string.unfollow_confirmed_blog));
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton(getResources().getString(R.string.agree),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                SsoManager.getInstance().removeForum(forumStatus.tapatalkForum);
                                FollowStore.removeForum(activity, forumStatus.tapatalkForum);
                                new ForumFollowSyncAction(activity).updateFollow(forumStatus.tapatalkForum, false, null);
                                activity.invalidateOptionsMenu();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                // The no-title feature is requested on the created dialog before it is shown.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
                break;
            default:
                break;
        }
        // Every item, handled or not, ends in the superclass call, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void setupActionBar(BaseActivity baseActivity) {
        // Called from onActivityCreated and onHiddenChanged; the first activity passed in is kept.
        if (activity == null) {
            activity = (SlidingMenuActivity) baseActivity;
        }

        // The bar is changed only while this fragment is the activity's current fragment, so a
        // hidden instance leaves another fragment's bar setup alone.
        if (activity.currentFragment instanceof BlogListFragment) {
            if (actionBar == null) {
                actionBar = activity.getSupportActionBar();
            }
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public final void openForumLogin() {
        // A logged-in account signs in to the forum through SSO; otherwise the forum is added to
        // the follow store and followed.
        if (AccountManager.getInstance(getActivity()).isLoggedIn()) {
            SsoManager.getInstance().login(getActivity(), forumStatus.tapatalkForum);
        } else {
            FollowStore.addForum(activity, forumStatus.tapatalkForum);
            new ForumFollowAction(activity).follow(forumStatus.tapatalkForum);
        }
    }

    @Override
    public final void onReady() {
        // Does nothing until the adapter exists.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Guarded by refreshRequested at both call sites; the adapter receives the list, the refresh
     * layout and the floating menu.
     */
    private void createAdapter() {
        adapter = new BlogListAdapter(activity, this, swipeRefreshLayout, forumStatus, listView, actionMenu);
    }
}
