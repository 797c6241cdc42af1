/*
 * Builds a forum's home screen: a ViewPager of tab fragments under a tab strip, a custom action
 * bar, a floating action menu for new topic, private message and chat, and a popup card with the
 * forum's logo, header image, follower count and follow button. onActivityCreated drives setup in
 * a fixed order: it restores forumStatus, configures the action bar, registers HomeReceiver, reads
 * cached forums, prepares the popup and floating menu, and then builds tabs through getTabMenuIds,
 * setupTabs and updateTabVisibility. forumStatus is the state shared by nearly every method, and
 * refreshForums can replace it. Broadcasts handled by HomeReceiver can trigger a refresh, toggle
 * the new-topic button, jump to the People tab or dismiss the popup. Page changes pass through
 * onPageSelected and selectTab, which record a tracking view and store the chosen tab id for the
 * forum.
 */
package com.syledor.tapatalkpro.activity.forum.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.syledor.tapatalkpro.action.ForumRefreshTask;
import com.syledor.tapatalkpro.activity.directory.ics.RecommendBaseFragment;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumTabFragment;
import com.syledor.tapatalkpro.adapter.topic.TopicListType;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.byo.ForumMenuBuilder;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.chat.ChatSearchUserActivity;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.forum.home.blog.BlogListFragment;
import com.syledor.tapatalkpro.forum.home.people.PeopleTabFragment;
import com.syledor.tapatalkpro.forum.search.ForumSearchFragment;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.ics.subscribe.SubscribedTabFragment;
import com.syledor.tapatalkpro.ics.topic.TopicTabFragment;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkpro.util.ForumFollowHelper;
import com.syledor.tapatalkpro.util.ForumPmLauncher;
import com.syledor.tapatalkpro.util.ForumStackUtil;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.UrlPaths;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.AdapterSource;
import com.syledor.tools.FileLogger;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.tracking.ViewTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Fragment hosting the forum home tabs; it listens to its own pager and tab strip, handles clicks
 * on the three floating buttons, and acts as the HomeTab for the pager adapter, which passes
 * scroll positions back to onPositionChanged.
 */
public final class ForumHomeFragment extends ThemedFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, HomeTab,
                                                                                                                            AdapterSource
{

    /**
     * Set in onActivityCreated or setupActionBar; most methods dereference it, so they assume one
     * of those has already run.
     */
    public SlidingMenuActivity activity;
    private ActionBar          actionBar;
    private View               actionBarView;
    private View               rootView;
    /**
     * Created in onActivityCreated; used only to read cached forums and to request the first page
     * when the cache is empty.
     */
    ForumListLoader            forumListLoader;
    /**
     * Replaced by the list from the cache in onActivityCreated, or by an empty list when the cache
     * returns null.
     */
    ArrayList<Forum>           forums       = new ArrayList<Forum>();
    ViewPager                  viewPager;
    private PagerSlidingTabStrip tabStrip;
    ArrayList<HomeTab>         tabListeners;
    /**
     * Page number appended to the forum list request; only page 1 is ever requested here.
     */
    private int                forumPage    = 1;
    private int                forumId;
    private View               closeLayout;
    private ImageView          forumLogo;
    private TextView           forumNameView;
    private TextView           followerCountView;
    private Button             getAppButton;
    /**
     * Tab id chosen by the caller; selectTab then overwrites it with the id of whichever tab
     * becomes current, so it tracks the current tab after creation.
     */
    private int                initialTabId;
    /**
     * Saved in onSaveInstanceState but not read back anywhere in this fragment.
     */
    private String             stackType;
    /**
     * Passed to every tab fragment at construction so each tab can reach the shared floating menu.
     */
    FloatingActionMenu         floatingMenu;
    private FloatingActionButton newTopicButton;
    private FloatingActionButton newPmButton;
    private FloatingActionButton newChatButton;
    LinearLayout followButtonArea;
    ImageView     followButtonIcon;
    TextView      followButtonText;
    ImageView     headerImage;
    View          popupLogoView;
    /**
     * Turned on only by the "100001" broadcast; onPrepareOptionsMenu uses it for the search item's
     * visibility.
     */
    boolean       searchEnabled = false;

    /**
     * Values go straight into fields rather than an arguments Bundle, so after recreation only
     * forumStatus comes back, from onSaveInstanceState; initialTabId and stackType fall back to
     * defaults.
     */
    public static ForumHomeFragment newInstance(ForumStatus forumStatus, String stackType, int selectTabId) {
        ForumHomeFragment fragment = new ForumHomeFragment();
        fragment.forumStatus = forumStatus;
        fragment.initialTabId = selectTabId;
        fragment.stackType = stackType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_view_layout, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // The limit counts pages on each side of the current one, so with the eight default tabs
        // every page stays alive from any position and tabs are not recreated while swiping.
        viewPager.setOffscreenPageLimit(7);
        floatingMenu = (FloatingActionMenu) rootView.findViewById(R.id.float_menu);
        newTopicButton = (FloatingActionButton) rootView.findViewById(R.id.fab_new_topic);
        newPmButton = (FloatingActionButton) rootView.findViewById(R.id.fab_new_pm);
        newChatButton = (FloatingActionButton) rootView.findViewById(R.id.fab_new_chat);
        // The three buttons share this fragment's onClick, which switches on the view id.
        newChatButton.setOnClickListener(this);
        newPmButton.setOnClickListener(this);
        newTopicButton.setOnClickListener(this);
        popupLogoView = rootView.findViewById(R.id.home_popup_logo);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored forumStatus takes precedence over the one set in newInstance.
        if (savedInstanceState != null) {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumStatus");
        }
        // Without an attached activity nothing below can run, and the fragment stays without
        // receiver, tabs or menu.
        if (this.getActivity() == null) return;
        activity = (SlidingMenuActivity) getActivity();
        actionBar = activity.getSupportActionBar();
        setupActionBar();
        if (forumStatus != null) {
            // forumId keeps its default 0 when there is no forumStatus, but the lines below still
            // dereference forumStatus.
            forumId = forumStatus.tapatalkForum.getId();
        }
        // A single receiver object gets all four actions, so the one unregister call in onDestroy
        // removes every registration.
        homeReceiver = new HomeReceiver();
        activity.registerReceiver(homeReceiver, new IntentFilter("100001"));
        activity.registerReceiver(homeReceiver, new IntentFilter("com.syledor.tapatalkpro.actionhome_update_newtopic_floationg_btn"));
        activity.registerReceiver(homeReceiver, new IntentFilter("1028"));
        activity.registerReceiver(homeReceiver, new IntentFilter("com.syledor.tapatalkpro.actionrefresh_forum_list"));
        forumListLoader = new ForumListLoader(activity);

        forums.clear();
        // Cache lookup is keyed by forum URL and user or display name, so each account on a forum
        // has its own cached list.
        forums = forumListLoader.getCachedForums(forumStatus.getUrl(), forumStatus.tapatalkForum.getUserNameOrDisplayName());
       
        if(forums == null){
        	forums = new ArrayList<Forum>();
        }
        
        // Only an empty cache triggers a network load of page 1; its callback is empty, so nothing
        // in this fragment reacts to the result.
        if (forums != null && forums.size() <= 0) {
            forumListLoader.loadForums(AjaxUrlBuilder.getForumListUrl(getActivity(), forumId + "") + "&page=" + forumPage,
                    forumPage,
                    new ForumListLoader.AjaxLoadListener() {
                        @Override
                        public void notifyChange(ArrayList<Forum> newforums, int resultCount) {

                        }
                    });

        }
        // scrollOffset is always 0 here, so contentTopOffset is either 0 or exactly the dimen_48
        // height.
        scrollOffset = 0;
        logoHeight = activity.getResources().getDimensionPixelOffset(R.dimen.homepage_bgheight);
        // Site type 3 gets no top offset, matching updateTabVisibility, which hides the tab strip
        // for that type; other types reserve the strip's height.
        if (forumStatus.tapatalkForum.getSiteType() == 3) {
            contentTopOffset = scrollOffset;
        }
        else {
            contentTopOffset = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_48) +
                               scrollOffset;
        }

        activity.setContentTopOffset(contentTopOffset);
        // The chat button is removed entirely in rebranded apps.
        if (StringUtil.isByoApp(activity)) {
            newChatButton.setVisibility(View.GONE);
        }
        ThemeHelper.applyThemeToFabMenu(activity, floatingMenu);
        ThemeHelper.applyThemeToFab(activity, newTopicButton);
        ThemeHelper.applyThemeToFab(activity, newPmButton);
        ThemeHelper.applyThemeToFab(activity, newChatButton);
        floatingMenu.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.show_from_bottom));
        floatingMenu.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.hide_to_bottom));
        newTopicButton.setImageResource(R.drawable.new_compose_topic);
        newPmButton.setImageResource(R.drawable.new_pm);
        newChatButton.setImageResource(R.drawable.new_chat);

        // The menu starts hidden; only updateFloatingMenuVisibility makes it visible, once the
        // popup is gone and the user may post.
        floatingMenu.setVisibility(View.GONE);
        // Per-forum preference, true by default, so the popup appears on a forum's first visit
        // until the user closes it.
        showForumLogo = PreferenceHelper.getDefaultPrefs(activity).getBoolean("forumid_logo_show_" + forumStatus.getForumId(), true);
        if (StringUtil.isByoApp(activity)) {
            showForumLogo = false;
        }
        // Popup branch: wires tap, close and follow handlers, fills the card, and slides it in
        // after a delay. The else branch counts visits with the popup turned off.
        if (showForumLogo) {
            popupLogoView.setVisibility(View.GONE);
            popupLogoView.requestFocus();
            // A quick tap on the card dismisses it for this session only; unlike the close button
            // it leaves the stored preference untouched, so the card returns next time.
            popupLogoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Example: press at 1000 ms and release at 1120 ms gives 120, under 150, so it
                    // counts as a tap; a press held for 200 ms does not. Returning true consumes
                    // every touch so nothing under the card receives it.
                    if (event.getAction() == MotionEvent.ACTION_UP &&
                        event.getEventTime() - event.getDownTime() < 150) {
                        v.setVisibility(View.GONE);
                        showForumLogo = false;
                        updateFloatingMenuVisibility();
                        floatingMenu.close(true);
                        // Closing first and then opening resets the menu so it animates open once
                        // the card goes away.
                        openFloatingMenu();
                    }
                    return true;
                }
            });
            forumLogo = (ImageView) popupLogoView.findViewById(R.id.forumlogo);
            forumNameView = (TextView) popupLogoView.findViewById(R.id.forum_name);
            closeLayout = popupLogoView.findViewById(R.id.close_layout);
            closeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The close button stores false, which turns the popup off for this forum
                    // until the visit counter below turns it back on.
                    PreferenceHelper.getDefaultPrefs(activity).edit().putBoolean("forumid_logo_show_" + forumStatus.getForumId(), false).apply();
                    showForumLogo = false;
                    popupLogoView.setVisibility(View.GONE);
                    updateFloatingMenuVisibility();
                    floatingMenu.close(true);
                    openFloatingMenu();
                }
            });

            followerCountView = (TextView) popupLogoView.findViewById(R.id.forum_follower);

            followButtonArea = (LinearLayout) popupLogoView.findViewById(R.id.follow_btn_area);
            followButtonIcon = (ImageView) popupLogoView.findViewById(R.id.follow_btn);
            followButtonText = (TextView) popupLogoView.findViewById(R.id.follow_btn_text);
            getAppButton = (Button) popupLogoView.findViewById(R.id.get_app_icon);
            // The get-app button stays in its layout default state unless the forum has a product
            // URL; the click opens that URL with ACTION_VIEW.
            if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getProductUrl())) {
                getAppButton.setVisibility(View.VISIBLE);
                getAppButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(forumStatus.tapatalkForum.getProductUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
            }

            // A logged-in user or a forum already followed gets the passive "following" state with
            // no click handler; otherwise the button follows through trackFollowClick.
            if (forumStatus == null ||
                forumStatus.isLogin() ||
                (forumStatus.tapatalkForum != null && StringUtil.isFollowingForum(getActivity(), forumStatus.tapatalkForum.getId()))) {
                followButtonText.setText(R.string.following);
                followButtonIcon.setImageResource(R.drawable.following_home_button);
                followButtonArea.setBackgroundResource(R.drawable.button_with_whiteborder);
                followButtonArea.setOnClickListener(null);

            }else{
                followButtonText.setText(R.string.compose_follow);
                followButtonIcon.setImageResource(R.drawable.follow_home_button);
                followButtonArea.setBackgroundResource(R.drawable.blue_btn);
                followButtonArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackFollowClick();
                    }
                });
            }

            headerImage = (ImageView) popupLogoView.findViewById(R.id.headbg);
            // Header image precedence: the forum's header image URL, then the logo bitmap cached
            // on disk for this forum and user, then an asynchronous download of the icon URL.
            if (forumStatus != null && forumStatus.tapatalkForum != null) {
                headerImage.setVisibility(View.VISIBLE);
                String headbanner = forumStatus.tapatalkForum.getHeaderImgUrl();
                if (!StringUtil.isEmpty(headbanner)) {
                    ImageHelper.displayImageWithPlaceholder(headbanner, headerImage,R.color.all_white);
                }else {
                    String forumLogoUrl = forumStatus.tapatalkForum.getIconUrl();
                    if (activity != null) {
                        Bitmap decodeBitmap = ImageHelper.decodeBitmap(ForumCache.getForumLogoPath(activity, forumStatus.getUrl(), forumStatus.getCurrentUserName()));
                        if (decodeBitmap != null) {
                            headerImage.setImageBitmap(decodeBitmap);
                        }else {
                            // The callback sets the bitmap only when the download produced one,
                            // leaving the view blank on failure.
                            ImageHelper.loadImage(forumLogoUrl, new ImageHelper.ImageLoaderListener() {
                                @Override
                                public void onImageLoaded(Bitmap loadedImage) {
                                    if (loadedImage != null) {
                                        headerImage.setImageBitmap(loadedImage);
                                    }
                                }
                            });
                        }
                    }
                }
            }
            if (forumStatus != null && forumStatus.tapatalkForum != null) {
                ImageHelper.displayImage(forumStatus.tapatalkForum.getIconUrl(), forumLogo);
                // The pattern adds grouping separators, for example 1234567 becomes "1,234,567",
                // followed by the localized follower label.
                DecimalFormat numberFormat = new DecimalFormat("###,###");
                String count = numberFormat.format(forumStatus.tapatalkForum.getTapatalkUserCount());
                count = count + " " + getString(R.string.forum_follower_count);
                followerCountView.setText(count);
                forumNameView.setText(forumStatus.tapatalkForum.getName());
            }
            // Slides the card up from logoHeight pixels below its place to its final position.
            final TranslateAnimation translateAnimation = new TranslateAnimation(0,0,logoHeight,0);
            // The card appears 2000 ms after setup, with a 500 ms slide; the check skips it if the
            // activity is gone or finishing by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (translateAnimation != null) {
                        translateAnimation.setDuration(500);
                        popupLogoView.startAnimation(translateAnimation);
                    }
                    popupLogoView.setVisibility(View.VISIBLE);

                }
            }, 2000);

        } else {
            // Counts visits to this forum while the popup is off.
            int showTime = PreferenceHelper.getDefaultPrefs(activity).getInt("forumid_logo_show_time" + forumStatus.getForumId(),
                    0);
            PreferenceHelper.getDefaultPrefs(activity).edit().putInt("forumid_logo_show_time" + forumStatus.getForumId(),
                    showTime + 1).apply();
            // On the 50th such visit the popup is switched back on and the counter reset. Example:
            // stored 49, this visit makes 50, which meets the limit, so the flag becomes true and
            // the count returns to 0.
            if (showTime + 1 >= 50) {
                PreferenceHelper.getDefaultPrefs(activity).edit().putBoolean("forumid_logo_show_"
                        + forumStatus.getForumId(), true).apply();
                PreferenceHelper.getDefaultPrefs(activity).edit().putInt("forumid_logo_show_time"
                        + forumStatus.getForumId(), 0).apply();
            }

            popupLogoView.setVisibility(View.GONE);
        }

        // Touching outside closes the open menu.
        floatingMenu.setClosedOnTouchOutside(true);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the popup is still active and its header image is shown, the menu button
                // brings the card back and keeps the menu closed instead of toggling it.
                if (showForumLogo && headerImage != null && headerImage.getVisibility() == View.VISIBLE) {
                    popupLogoView.setVisibility(View.VISIBLE);
                    floatingMenu.close(true);
                }
                else {
                    if (floatingMenu.isOpened()) {
                        floatingMenu.close(true);
                    }
                    else {
                        floatingMenu.open(true);
                    }
                }

            }
        });


        // Tabs are built last, because setupTabs passes floatingMenu to each fragment and
        // updateTabVisibility uses the activity and forumStatus prepared above.
        setupTabs(getTabMenuIds());
    }

    /**
     * For the approval, authentication and validating SSO states, login cannot help, so only a
     * no-permission toast appears; any other value opens the login screen with request code 2001
     * on the activity.
     */
    private void openForumLogin(int ssoStatus) {
        if (ssoStatus == SsoStatus.ErrorStatus.FORUM_APPROVAL_REQUIRED.value()
                || ssoStatus == SsoStatus.ErrorStatus.FORUM_AUTHENTICATION_REQUIRED.value()
                || ssoStatus == SsoStatus.ErrorStatus.FORUM_VALIDATING_REQUIRED.value()) {
            Toast.makeText(activity, getText(R.string.forum_no_permission_tip), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(activity, ForumLoginActivity.class);
            intent.putExtra("forumStatus", forumStatus);
            activity.startActivityForResult(intent, 2001);
        }
    }
    /**
     * Tab fragment for sub-forums, built in setupTabs when id 7003 is in the menu list.
     */
    SubforumTabFragment subforumTab;

    /**
     * Lets the activity supply itself when this fragment has no activity reference yet, then
     * reuses the private setup.
     */
    @Override
    public void setupActionBar(BaseActivity baseActivity) {
        if (activity == null) {
            activity = (SlidingMenuActivity) baseActivity;
        }
        setupActionBar();
    }

    /**
     * A false flag is a no-op, so updateTabVisibility can call it for every tab and state what
     * stays; a removal updates both the pager adapter and the tab strip.
     */
    private void removeTab(RecommendBaseFragment fragment, boolean shouldRemove) {
        if (shouldRemove) {
            tabs.remove(fragment);
            pagerAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }
    }

    /**
     * The order of ids here is the order of pages in the pager. Rebranded apps take their ids from
     * the forum's configuration through ForumMenuBuilder.
     */
    private ArrayList<Integer> getTabMenuIds(){
        if(StringUtil.isByoApp(activity))
            return ForumMenuBuilder.getMenuIds(activity, forumStatus);
        ArrayList<Integer> menuIds = new ArrayList<Integer>();
        menuIds.add(2002); // trending
        menuIds.add(1201); // blogs
        menuIds.add(7003); // subforums
        menuIds.add(1016); // timeline
        menuIds.add(1013); // unread
        menuIds.add(1019); // subscribed
        menuIds.add(1014); // participated
        menuIds.add(1028); // people
        return menuIds;
    }


    /**
     * Builds tabs only when the list is empty, so later calls with a filled list, such as after a
     * refresh, change nothing.
     */
    private void setupTabs(ArrayList<Integer> tabIds) {
        if (tabs == null) {
            tabs = new ArrayList<RecommendBaseFragment>();
        }
        if (tabs.size() == 0) {
            for (int tabMenuId : tabIds) {
                RecommendBaseFragment fragment = null;
                String tabTitle = getTabTitle(tabMenuId);
                // Each tab id maps to one fragment type; several reuse TopicTabFragment with a
                // different list type and the same id passed through.
                switch (tabMenuId) {
                    case 1019:
                        subscribedTab = SubscribedTabFragment.newInstance(floatingMenu);
                        subscribedTab.setName(tabTitle);
                        fragment = subscribedTab;
                        break;
                    case 1201:
                        blogTab = BlogListFragment.newInstance(floatingMenu);
                        blogTab.setName(tabTitle);
                        fragment = blogTab;
                        break;
                    case 2002:
                        trendingTab = TrendingTab.newInstance(forumId,
                                floatingMenu);
                        trendingTab.setName(tabTitle);
                        fragment = trendingTab;
                        break;
                    case 1016:
                        timelineTab = TopicTabFragment.newInstance(TopicListType.TIMELINE,
                                null, 1016,
                                floatingMenu);
                        timelineTab.setName(tabTitle);
                        fragment = timelineTab;
                        break;
                    case 1028:
                        peopleTab = PeopleTabFragment.newInstance(1028, floatingMenu);
                        peopleTab.setName(tabTitle);
                        fragment = peopleTab;
                        break;
                    case 1013:
                        unreadTab = TopicTabFragment.newInstance(TopicListType.UNREAD,
                                null, 1013, floatingMenu);
                        unreadTab.setName(tabTitle);
                        fragment = unreadTab;
                        break;
                    case 1014:
                        participatedTab = TopicTabFragment.newInstance(TopicListType.PARTICIPATED,
                                null, 1014,
                                floatingMenu);
                        participatedTab.setName(tabTitle);
                        fragment = participatedTab;
                        break;
                    case 7003:
                        subforumTab = SubforumTabFragment.newInstance(floatingMenu);
                        subforumTab.setName(tabTitle);
                        fragment = subforumTab;
                        break;
                }
                tabs.add(fragment);
            }
            // The adapter, listeners and visibility rules are set up only the first time; later
            // rebuilds after the list was emptied just notify the adapter and strip.
            if (pagerAdapter == null) {
                pagerAdapter = new HomePagerAdapter(this, getChildFragmentManager(), tabs);
                pagerAdapter.setHomeTab(this);
                viewPager.setOnPageChangeListener(this);
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
                tabStrip.setViewPager(viewPager);
                tabStrip.setOnPageChangeListener(this);
                updateTabVisibility();
            } else {
                pagerAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            }
            // Picks the start tab from initialTabId, with the trending tab as default for unknown
            // ids.
            switch (initialTabId) {
                case 1016:
                    selectTab(timelineTab);
                    break;
                case 1028:
                    selectTab(peopleTab);
                    break;
                case 1201:
                    selectTab(blogTab);
                    break;
                case 1013:
                    selectTab(unreadTab);
                    break;
                case 1014:
                    selectTab(participatedTab);
                    break;
                case 1019:
                    selectTab(subscribedTab);
                    break;
                case 7003:
                    selectTab(subforumTab);
                    break;
                case 2002:
                    selectTab(trendingTab);
                    break;
                default:
                    selectTab(trendingTab);
                    break;
            }
            // If the selected tab was removed by updateTabVisibility, indexOf gives -1, and the
            // pager falls back to page 0.
            int index = tabs.indexOf(currentTab);
            if (index <= 0) index = 0;
            currentPageIndex = index;
            viewPager.setCurrentItem(index);
        }
    }


    /**
     * A rebranded app's display name for the id wins when present; otherwise, or when it is empty,
     * a built-in string is used, and an unknown id yields "".
     */
    private String getTabTitle(int tabMenuId){
        String tabTitle = "";
        if(StringUtil.isByoApp(activity) && forumStatus.getRebrandingConfig() != null){
            for(RebrandingTab tab : forumStatus.getRebrandingConfig().getTabList()){
                if(tab.getMenuId() == tabMenuId) {
                    tabTitle = tab.getDisplayName();
                    break;
                }
            }
        }
        if(StringUtil.isEmpty(tabTitle)){
            switch (tabMenuId) {
                case 1019:
                    tabTitle = activity.getString(R.string.home_page_subscribed);
                    break;
                case 1201:
                    tabTitle = activity.getString(R.string.home_page_blogs);
                    break;
                case 2002:
                    tabTitle = activity.getString(R.string.home_trending_discussions);
                    break;
                case 1016:
                    tabTitle = activity.getString(R.string.home_page_timeline);
                    break;
                case 1028:
                    tabTitle = activity.getString(R.string.ics_slidingmenu_people);
                    break;
                case 1013:
                    tabTitle = activity.getString(R.string.home_page_unread);
                    break;
                case 1014:
                    tabTitle = activity.getString(R.string.home_page_participated);
                    break;
                case 7003:
                    tabTitle = activity.getString(R.string.home_page_subforum);
                    break;
                default:
                    tabTitle = "";
                    break;
            }
        }
        return tabTitle;
    }

    /**
     * References to the built tab fragments, compared by reference in selectTab and removed in
     * updateTabVisibility.
     */
    private TrendingTab trendingTab;
    private TopicTabFragment unreadTab;
    private TopicTabFragment participatedTab;
    private TopicTabFragment timelineTab;
    private SubscribedTabFragment subscribedTab;
    private BlogListFragment blogTab;
    private PeopleTabFragment peopleTab;
    /**
     * Shared forum state: set by newInstance, restored from the saved Bundle, replaced by
     * refreshForums.
     */
    ForumStatus forumStatus;
    private HomeReceiver           homeReceiver;
    private HomePagerAdapter       pagerAdapter;

    /**
     * Prunes tabs from the list built in setupTabs according to login state, guest access, site
     * type and forum capabilities, then renumbers the rest and shows or hides the strip.
     */
    private void updateTabVisibility() {
        boolean shouldHideTabStrip = false;
        // Sets shouldHideTabStrip; the login branches below may set it again, and logged-in users
        // always end with the strip shown.
        removeTab(trendingTab, false);
        if (forumStatus == null || forumStatus.tapatalkForum == null) return;
        // trending tab
        if (!forumStatus.isGuestOkay()) {
            removeTab(trendingTab, false);
            shouldHideTabStrip = true;
        }else {
            if (forumStatus.tapatalkForum.isFeed()) {
                removeTab(trendingTab, false);
            }else {
                removeTab(trendingTab, true);
                shouldHideTabStrip = true;
            }
        }
        // logged out
        if (!forumStatus.isLogin()) {
            //guestOkay
            if (forumStatus.isGuestOkay()) {

                removeTab(timelineTab, false);
                removeTab(subforumTab, false);
                shouldHideTabStrip = false;
            } else { // guests not allowed
                removeTab(subforumTab, true);
                removeTab(timelineTab, true);
            }
            //timeline
            if (forumStatus.isGuestSearch()) {
                removeTab(timelineTab, false);
            }else {
                removeTab(timelineTab, true);
            }
            // Logged-out users lose every tab that needs an account.
            removeTab(unreadTab, true);
            removeTab(subscribedTab, true);
            removeTab(participatedTab, true);
            if (forumStatus.tapatalkForum.getSiteType() == 3) {
                removeTab(peopleTab, true);
            }else if (StringUtil.isByoApp(activity)) {
                removeTab(peopleTab, true);
            }else {
                removeTab(peopleTab, false);
            }

        }else { // logged in
            // App-wide "subscribe" preference, default true; the subscribed tab goes only when
            // both the forum and this preference rule it out.
            boolean subscribe = PreferenceHelper.getDefaultPrefs(activity).getBoolean("subscribe", true);
            removeTab(subforumTab, false);
            // Counts the account tabs kept, so the timeline survives without search whenever
            // unread or subscribed is present.
            int tabVisibleCount = 0;
            //unread
            if (!forumStatus.isCanUnread()) {
                removeTab(unreadTab, true);
            }else {
                removeTab(unreadTab, false);
                tabVisibleCount ++;
            }

            //subscribed
            if (!forumStatus.isSubscribeForum() && !subscribe) {
                removeTab(subscribedTab, true);
            }else {
                removeTab(subscribedTab, false);
                tabVisibleCount ++;
            }
            //participated
            removeTab(participatedTab, false);
            //timeline
            if (!forumStatus.isCanSearch() && tabVisibleCount == 0) {
                removeTab(timelineTab, true);
            }else {
                removeTab(timelineTab, false);
            }

            if (forumStatus.tapatalkForum.getSiteType() == 3 ||!forumStatus.isGuestOkay()) {
                removeTab(peopleTab, true);
            }else {
                removeTab(peopleTab, false);
            }
            shouldHideTabStrip = false;
        }
        // Site type 1 or a forum with no CMS URL has no blog tab.
        if (forumStatus.tapatalkForum.getSiteType() == 1 || StringUtil.isEmpty(forumStatus.getCmsUrl(activity))) {
            removeTab(blogTab, true);
        }else {
            removeTab(blogTab, false);
        }

        if (forumStatus.tapatalkForum.getSiteType() == 3) {
            removeTab(subforumTab, true);
        }else {
            removeTab(subforumTab, false);
        }
        
        // Applies to logged-in and logged-out users alike, after the branch-specific people rules
        // above.
        if (forumStatus.tapatalkForum.getSiteType() == 3 || !forumStatus.isGuestOkay()) {
            removeTab(peopleTab, true);
        }else {
            removeTab(peopleTab, false);
        }

        // The activity gets the final list before positions are set, sharing the same list object.
        activity.setHomeTabs(tabs);

        // Each remaining tab learns its page index, which must match its place in the list.
        for (int i = 0; i < tabs.size(); i ++) {
            tabs.get(i).setPosition(i);
        }

        if (shouldHideTabStrip ||forumStatus.tapatalkForum.getSiteType() == 3) {
            tabStrip.setVisibility(View.GONE);
        }else {
            tabStrip.setVisibility(View.VISIBLE);
        }

        // rebranded app with no tab left: fall back to the trending tab
        if (StringUtil.isByoApp(activity) && shouldHideTabStrip && tabs.size() == 0) {
            if (trendingTab == null) {
                trendingTab = TrendingTab.newInstance(forumId,
                        floatingMenu);
                trendingTab.setName(activity.getString(R.string.home_trending_discussions));
            }
            tabs.add(trendingTab);
            pagerAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only forumStatus is restored, in onActivityCreated; stackType is written but not read
        // back.
        outState.putSerializable("forumStatus", forumStatus);
        outState.putSerializable("stackType", stackType);
    }

    /**
     * Group id for the search item; public and static, so every instance shares it.
     */
    public static int menuGroupId = 2;
    public static int menuGroupSpacing = 3;
    private MenuItem  searchMenuItem;
    private MenuItem  refreshMenuItem;
    MenuItem          followMenuItem;

    /**
     * Rebuilds the menu from scratch on every preparation, so visibility follows the current
     * login, follow and search state.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (activity == null) return;
        menu.clear();

        // Refresh goes to the overflow and appears only when the forum is readable, as a guest or
        // logged in.
        if (forumStatus != null && (forumStatus.isGuestOkay() || forumStatus.isLogin())) {
            refreshMenuItem = menu.add(1, 1001, 0,
                    activity.getString(R.string.forumnavigateactivity_menu_refresh));
            refreshMenuItem.setIcon(ThemeHelper.loadDrawable("menu_refresh_new", activity));
            refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Logged-out users of non-blog forums outside rebranded apps get a join entry, plus
        // unfollow when they already follow the forum.
        if(forumStatus != null && !forumStatus.isLogin() && forumStatus.tapatalkForum.getSiteType() != 3 && !StringUtil.isByoApp(activity)){
            if (StringUtil.isFollowingForum(getActivity(), forumStatus.tapatalkForum.getId())) {
                menu.add(1, 1112, 0, activity.getString(R.string.feedcard_dialog_unfollow));
            }
            menu.add(1, 1002, 0, activity.getString(R.string.forum_join_title));
        }

        // add search item
        menu.removeGroup(menuGroupId);
        searchMenuItem = menu.add(menuGroupId,
                7004,
                0,
                activity.getString(R.string.forumnavigateactivity_menu_search));
        searchMenuItem.setIcon(ThemeHelper.loadDrawable("ic_menu_search", activity)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchMenuItem.setVisible(searchEnabled);

        //add follow item
        followMenuItem = menu.add(1, 7006, 0,
                activity.getString(R.string.compose_follow));
        followMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        followMenuItem.setVisible(false);

        if (forumStatus != null && !forumStatus.isLogin() && (forumStatus.tapatalkForum == null || !StringUtil.isFollowingForum(getActivity(), forumStatus.tapatalkForum.getId()))) {
            followMenuItem.setIcon(R.drawable.menu_follow);
            followMenuItem.setVisible(true);
        }else {
            if (activity.isForumFollowed()) {
                followMenuItem.setIcon(R.drawable.menu_followed);
                followMenuItem.setVisible(true);
                followMenuItem.setEnabled(false);
            }
        }
        // Follow and search both sit in the action bar, so search gives way whenever the follow
        // item is visible.
        if (followMenuItem.isVisible() && searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }

    }



    /**
     * Only the home and 1011 branches return true directly; every other id, handled or not, ends
     * in the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (activity != null) activity.toggleDrawer(true);
            return true;
        } else if (item.getItemId() == 1011) {
            SlidingMenuHelper.switchContent(activity, 1011);
            return true;
        } else if (item.getItemId() == 1001) {
            refreshForums();
        } else if (item.getItemId() == 1002){
            SlidingMenuHelper.switchContent(activity, 1027);
        } else if (item.getItemId() == 7004){
            // Search opens on the forum's stacked ForumStatus looked up by id, shown under the
            // stack tag.
            if (activity == null || forumStatus == null) return false;
            Fragment fragment = ForumSearchFragment.newInstance(ForumStackUtil.getForumStatus(activity, forumStatus.getId()));
            activity.showFragment(fragment, "feed_forum_stack_tag", true);
        } else if (item.getItemId() == 7006){
            // The follow toggle runs first; non-blog forums then also switch to content id 1027,
            // the same target as the join item.
            trackFollowClick();
            if (forumStatus.tapatalkForum.getSiteType() != 3) {
                SlidingMenuHelper.switchContent(activity, 1027);
            }
        }else if (item.getItemId() == 1112) {
            // Unfollowing requires confirmation; cancel does nothing, and agree unfollows through
            // FollowStore.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getResources().getString(R.string.unfollow_confirmed_forum));
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.agree),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new FollowStore().unfollowForum(activity, forumStatus.tapatalkForum.getId(), true);
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupActionBar();
            // Tabs are rebuilt only when the activity reports a change, and setupTabs still acts
            // only if the tab list is empty.
            if (activity != null && activity.isTabsChanged()) {
                setupTabs(getTabMenuIds());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Matches the registrations in onActivityCreated; getActivity() is assumed still attached
        // here.
        if (homeReceiver != null) getActivity().unregisterReceiver(homeReceiver);
        super.onDestroy();
    }

    private RecommendBaseFragment currentTab = null;

    /**
     * Records the tab as current, logs a tracking view for it, and stores its id in initialTabId
     * and on the activity. Comparisons are by reference, so a null argument matches every tab
     * field that is still null, and the last match sets the id.
     */
    private void selectTab(RecommendBaseFragment fragment) {
        currentTab = fragment;
        if (currentTab == subforumTab) {
            trackEvent(UrlPaths.FORUMS_SUBFORUM_PLACEHOLDER);
            initialTabId = 7003;
        }
        if (currentTab == blogTab) {
            trackEvent(UrlPaths.HOME_BLOG);
            initialTabId = 1201;
        }
        if (currentTab == unreadTab) {
            trackEvent(UrlPaths.HOME_UNREAD);
            initialTabId = 1013;
        }
        if (currentTab == timelineTab) {
            trackEvent(UrlPaths.HOME_TIMELINE);
            initialTabId = 1016;
        }
        if (currentTab == subscribedTab) {
            trackEvent(UrlPaths.HOME_SUBSCRIBED);
            initialTabId = 1019;
        }
        if (currentTab == participatedTab) {
            trackEvent(UrlPaths.HOME_PARTICIPATED);
            initialTabId = 1014;
        }
        if (currentTab == trendingTab) {
            trackEvent(UrlPaths.HOME_TRENDING);
            initialTabId = 2002;
        }
        if (currentTab == peopleTab) {
            trackEvent(UrlPaths.PEOPLE);
            initialTabId = 1028;
        }
        activity.currentTabMenuId = initialTabId;
    }

    /**
     * Every tab view is tracked against this forum's tapatalkForum, so forumStatus must be set
     * before any selection.
     */
    private void trackEvent(String page) {
        ViewTracker.trackView(getActivity(), forumStatus.tapatalkForum, page);
    }
    private int      currentPageIndex = 0;
    ArrayList<RecommendBaseFragment> tabs             = new ArrayList<RecommendBaseFragment>();

    /**
     * Returns null; this fragment supplies no adapter of its own through AdapterSource.
     */
    @Override
    public BaseAdapter getAdapter() {
        return null;
    }

    /**
     * Can run before onActivityCreated through onHiddenChanged or the public overload, so it
     * fetches the activity and action bar itself when missing.
     */
    private void setupActionBar() {
        if (activity == null) activity = (SlidingMenuActivity) getActivity();
        if (activity != null) {
            if (actionBar == null) {
                actionBar = activity.getSupportActionBar();
            }
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            SlidingMenuHelper.initActionBar((BaseActivity) activity);
            // Blog-type forums, and guest forums outside rebranded apps, get a closed, locked
            // drawer with no toggle indicator; others unlock it.
            if (forumStatus.tapatalkForum.getSiteType() == 3 || (forumStatus.tapatalkForum.isGuest() && !StringUtil.isByoApp(activity))) {
                SlidingMenuHelper.closeDrawer(activity);
                activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                activity.getDrawerToggle().setDrawerIndicatorEnabled(false);
            }else {
                activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            activity.disableSpinner();

            // The custom view is created once and reused across calls, with its click handler and
            // title refreshed each time.
            if (actionBarView == null) {
                actionBarView = StringUtil.createForumActionBarView(activity);
            }
            RelativeLayout layout = (RelativeLayout) actionBarView.findViewById(R.id.layout);
            final TextView name = (TextView) actionBarView.findViewById(R.id.name);

            // Tapping the action bar title returns the pager to the first tab.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(0);
                }
            });
            actionBar.setCustomView(actionBarView);
            if (forumStatus != null && forumStatus.tapatalkForum != null) {
                name.setText(forumStatus.tapatalkForum.getName());
            }
        }
    }

    int      logoHeight;
    boolean   showForumLogo;
    private int       contentTopOffset;
    private int       scrollOffset;
    /**
     * Moves the popup card with the content scroll, but only when there is at most one tab or the
     * second argument equals the current page. Positive y is clamped to 0 and the shift is capped
     * at logoHeight: with logoHeight 200, y -300 gives 200, y -80 gives 80, and y 50 gives 0.
     */
    @Override
    public void onPositionChanged(int y, int duration) {
        if (tabs.size() <= 1 || viewPager.getCurrentItem() == duration) {
            y = (y > 0 ? 0 : y);
            ViewHelper.setTranslationY(popupLogoView, Math.min(-y, logoHeight));
        }
    }

    /**
     * Reports false when the menu was never created.
     */
    public boolean isMenuOpened(){
         return floatingMenu != null ? floatingMenu.isOpened() : false;
    }

    public void openFloatingMenu(){
        if (floatingMenu != null)
            floatingMenu.open(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * The floating menu closes on page change unless the popup is active. The strip child check
     * keeps the index within tabs shown in the strip before the tab is read from the list.
     */
    @Override
    public void onPageSelected(int position) {
        if(!showForumLogo){
            floatingMenu.close(true);
        }
        if (tabStrip.getTabsContainer().getChildAt(position) != null) {
            currentTab = tabs.get(position);
            selectTab(currentTab);
            currentPageIndex = position;
            if (forumStatus != null) {
                // The selected tab id is stored per forum under the last-visit key, so the forum
                // can reopen on the same tab.
                SharedPreferences.Editor editor = PreferenceHelper.getDefaultPrefs(activity).edit();
                editor.putInt(PreferenceHelper.lastVisitTabKey(forumStatus.tapatalkForum),
                        initialTabId);
                editor.apply();
                FileLogger.info("last_visit", "onpageselect putvalue=" + initialTabId);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Results are forwarded only to the People tab, and only when it is the current one.
        if (currentTab != null && currentTab instanceof PeopleTabFragment) {
            currentTab.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Broadcasts a data refresh, clears the forum's new-post state, then reloads the forum status.
     */
    public void refreshForums() {
        activity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionrefreshdata"));
        forumStatus.cleanNewPost();
        new ForumRefreshTask(forumStatus, activity).refresh(new ForumRefreshTask.ForumRefreshListener() {

            @Override
            public void onRefresh(ForumStatus status) {

                // A null status keeps the old state; a new one replaces forumStatus and re-runs
                // tab setup, which adds tabs only if the list is empty.
                if (status != null) {
                    forumStatus = status;
                    activity.currentTabMenuId = initialTabId;
                    setupTabs(getTabMenuIds());
                }
            }
        });
    }

    // Hides the floating menu for blog-less forums the user cannot post in, or while the logo popup is shown.
    private void updateFloatingMenuVisibility() {
        // Blog-type forums are skipped, so their menu state stays as it was. Because && binds
        // tighter than ||, the menu is forced hidden when the user is logged out and not
        // following, when the account is banned, or while the popup is active.
        if (forumStatus != null && forumStatus.tapatalkForum != null && forumStatus.tapatalkForum.getSiteType() != 3) {
            boolean banned = forumStatus.tapatalkForum.getSsoStatus() == SsoStatus.ErrorStatus.FORUM_ACCOUNT_BANNED;
            if (!forumStatus.isLogin() && !FollowStore.isFollowing(activity, forumStatus.tapatalkForum.getId())
                    || banned || showForumLogo) {
                floatingMenu.setAlwaysHide(true);
            } else {
                floatingMenu.setAlwaysHide(false);
                floatingMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One receiver for the four actions registered in onActivityCreated; it runs on the main
     * thread, so it may touch views directly.
     */
    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.syledor.tapatalkpro.actionrefresh_forum_list".equals(action)) {
                refreshForums();
            } else if("com.syledor.tapatalkpro.actionhome_update_newtopic_floationg_btn".equals(action)){
                // The sender reports whether posting is allowed; rebranded apps never show the
                // new-topic button, and the menu state is recalculated either way.
                boolean canEdit = intent.getBooleanExtra("canPost", false);
                if (canEdit && !StringUtil.isByoApp(activity)) {
                    newTopicButton.setVisibility(View.VISIBLE);
                }
                else {
                    newTopicButton.setVisibility(View.GONE);
                }
                updateFloatingMenuVisibility();
            } else if ("1028".equals(action)) {
                // The drawer's People sends the user here: the People tab.
                if (peopleTab != null && tabs.contains(peopleTab)) {
                    viewPager.setCurrentItem(tabs.indexOf(peopleTab));
                }
            } else if ("100001".equals(action)) {
                // This action ends the popup stage: it hides the card, enables search in the menu,
                // refreshes the action bar and lets the floating menu appear.
                if (forumStatus == null) return;
                if (popupLogoView != null && popupLogoView.getVisibility() == View.VISIBLE) {
                    popupLogoView.setVisibility(View.GONE);
                }
                showForumLogo = false;
                searchEnabled = true;
                setupActionBar();
                updateFloatingMenuVisibility();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_new_topic:
                // Without a tapatalkForum the status counts as 0, though the following lines still
                // read its id.
                int forumSsoStatus = forumStatus.tapatalkForum != null ? forumStatus.tapatalkForum.getSsoStatus().value() : 0;
                // Logged-out users, or those blocked by an approval, authentication or validating
                // SSO state, are routed to openForumLogin, but only if they already follow the
                // forum; the others open the topic composer with request code 2002.
                if (!forumStatus.isLogin() || forumSsoStatus == SsoStatus.ErrorStatus.FORUM_APPROVAL_REQUIRED.value()
                    || forumSsoStatus == SsoStatus.ErrorStatus.FORUM_AUTHENTICATION_REQUIRED.value()
                    || forumSsoStatus == SsoStatus.ErrorStatus.FORUM_VALIDATING_REQUIRED.value()) {
                    if (FollowStore.isFollowing(activity, forumStatus.tapatalkForum.getId())) {
                        openForumLogin(forumSsoStatus);
                    }
                }
                else {
                    Intent intent = new Intent(activity, CreateTopicActivity.class);
                    intent.putExtra("forumStatus", forumStatus);
                    intent.putExtra("newtopicFromHome", true);
                    activity.startActivityForResult(intent, 2002);
                }
                break;
            case R.id.fab_new_pm:
                int forumssoStatus = forumStatus.tapatalkForum != null ? forumStatus.tapatalkForum.getSsoStatus().value() : 0;
                // Here any SSO value of 0 or below also counts as not ready, routing to login for
                // followers; otherwise a new PM or conversation starts.
                if (!forumStatus.isLogin() || forumssoStatus <= 0) {
                    if (FollowStore.isFollowing(activity, forumStatus.tapatalkForum.getId())) {
                        openForumLogin(forumssoStatus);
                    }
                } else {
                    ForumPmLauncher.startNewPmOrConversation(activity, forumStatus);
                }
                break;
            case R.id.fab_new_chat:
                Intent intent = new Intent(activity,
                        ChatSearchUserActivity.class);
                // The chat search screen receives forumStatus under its own extra key.
                intent.putExtra("tag_intent_javabean_forumstatus", forumStatus);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

     /**
      * Toggles follow state for the forum through ForumFollowHelper, tagged "ForumHome" and
      * labeled "Blog" for site type 3 or "Forum" otherwise; followMenuItem is passed so the helper
      * can update it, and may be null before the menu is prepared.
      */
     void trackFollowClick() {
        if (forumStatus == null || forumStatus.tapatalkForum == null) return;
        ForumFollowHelper followHelper = new ForumFollowHelper(activity, false);
        followHelper.setTracking("ForumHome", forumStatus.tapatalkForum.getSiteType() == 3 ? "Blog" : "Forum", null, 0);
        followHelper.toggleFollowFromMenu(forumStatus.tapatalkForum, followMenuItem);
    }

}
