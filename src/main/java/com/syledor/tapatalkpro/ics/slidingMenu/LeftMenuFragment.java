/*
 * Builds and drives the left sliding menu of SlidingMenuActivity. The menu has a header with
 * avatar, name, account-status notice and forum name, a list of TabItem entries, and sign-out and
 * back rows. The entries depend on forumStatus: when isByoApp is true, ForumMenuBuilder supplies
 * them; otherwise a fixed set is chosen by login state and forum flags. An item click closes the
 * menu and runs its action 250 ms later, which can switch content, store a preference and
 * broadcast, show a dialog, or sign out. AvatarBroadcastReceiver and UserIconClickListener read
 * the package-visible fields forumStatus, userIcon and slidingActivity.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.action.ActionCallback;
import com.syledor.tapatalkpro.action.SignOutHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.byo.BrandColors;
import com.syledor.tapatalkpro.byo.ForumMenuBuilder;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public final class LeftMenuFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The full menu model. selectMenu changes the selection flags in this list, and getTabItems
     * returns this same list object, so callers see later changes.
     */
    private ArrayList<TabItem> tabItems = new ArrayList<TabItem>();
    /**
     * The list backing the adapter. updateMenu refills it in place, so the adapter always holds
     * the same list object.
     */
    private ArrayList<TabItem> displayedTabItems = new ArrayList<TabItem>();
    /**
     * A value of -1 means there is nothing to preselect. The value is restored from saved state
     * and may be remapped in onActivityCreated.
     */
    private int selectedMenuId = -1;
    /**
     * Assigned only in onActivityCreated. The click handlers, signOut and UserIconClickListener
     * dereference it, so they need that call to have run.
     */
    SlidingMenuActivity slidingActivity;
    private ListView menuList;
    private TabItemAdapter adapter;
    /**
     * Set by newInstance or restored from the saved bundle. It may be null, and then the whole
     * header setup in onActivityCreated is skipped.
     */
    ForumStatus forumStatus;
    private RelativeLayout userInfoLayout;
    private RelativeLayout signOutLayout;
    private RelativeLayout backButtonLayout;
    private TextView usernameView;
    private TtfTypeTextView signOutTextView;
    private TtfTypeTextView backTextView;
    private TtfTypeTextView forumNameView;
    private View bottomLine;
    private RelativeLayout noticeLayout;
    private TextView noticeTextView;
    private View userInfoView;
   
    /**
     * Its height is set in onCreateView to the status bar height.
     */
    private View statusBarPlaceholder;
    
    /**
     * The values go straight into fields rather than an arguments bundle. onSaveInstanceState is
     * what carries them across recreation, and onActivityCreated reads them back.
     */
    public static LeftMenuFragment newInstance(ForumStatus forumStatus, int selectedMenuId) {
        LeftMenuFragment fragment = new LeftMenuFragment();
        fragment.forumStatus = forumStatus;
        fragment.selectedMenuId = selectedMenuId;
        return fragment;
    }

    private int loadState = 0;
  
    /** ImageView for user icon */
    ImageView userIcon;
    /**
     * Created and registered in onActivityCreated and unregistered in onDestroy. While registered
     * it writes into this fragment's forumStatus and userIcon.
     */
    private AvatarBroadcastReceiver avatarReceiver;
    private View backLayout;

    /**
     * The keys used here are the ones onActivityCreated reads back. putSerializable requires
     * ForumStatus to be Serializable.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("forumStatus", this.forumStatus);
        outState.putInt("selectedMid", selectedMenuId);
    }

    /**
     * Only inflates the layout, looks up views and attaches click listeners. Theming and content
     * are filled later, in onActivityCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.ics_leftmenu, container, false);
        this.backLayout = content.findViewById(R.id.back_lay);
        statusBarPlaceholder = content.findViewById(R.id.sliding_menu_status_bar_placeholder);
        
        
        menuList = (ListView) content.findViewById(R.id.menu_list);
        menuList.setOnItemClickListener(this);
       
        signOutLayout = (RelativeLayout) content.findViewById(R.id.rl_signout);
        signOutLayout.setOnClickListener(this);
        backButtonLayout = (RelativeLayout) content.findViewById(R.id.rl_back);
        backButtonLayout.setOnClickListener(this);
        backTextView = (TtfTypeTextView) content.findViewById(R.id.tv_back);
        signOutTextView = (TtfTypeTextView) content.findViewById(R.id.tv_signout);
        bottomLine = content.findViewById(R.id.v_bottom_line);
        noticeLayout = (RelativeLayout) content.findViewById(R.id.rl_notice);
        noticeTextView = (TextView) content.findViewById(R.id.tv_notice);
        // For user information
        userInfoView = content.findViewById(R.id.userinfo);
        userInfoLayout = (RelativeLayout) content.findViewById(R.id.sliding_menu_userinfo);
        userIcon = (ImageView) userInfoView.findViewById(R.id.usericon);
        forumNameView = (TtfTypeTextView) content.findViewById(R.id.forum_name);
        userInfoView.findViewById(R.id.sliding_menu_user).setEnabled(false);
        usernameView = (TextView) userInfoView.findViewById(R.id.username);
        
        // If the fragment is detached, the placeholder keeps the height given in the layout.
        if (getActivity() != null){
            int statusBarHeight = StringUtil.getStatusBarHeight(getActivity());
            // getStatusBarHeight may return zero or a negative value; in that case 50 pixels is
            // used, since LayoutParams heights are in pixels.
            if (statusBarHeight <= 0)
                statusBarHeight = 50;
            ViewGroup.LayoutParams layout = statusBarPlaceholder.getLayoutParams();
            layout.height = statusBarHeight;
            // -1 is MATCH_PARENT, so the placeholder spans the full width.
            layout.width = -1;
            statusBarPlaceholder.setLayoutParams(layout);
        }
        return content;
    }

    /**
     * Runs once the activity exists. In order, it restores saved state, applies theme colours,
     * fills the header, builds tabItems, applies the initial selection and registers the avatar
     * receiver.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state overrides the values set by newInstance. On first creation the bundle is
        // null, so those values stay.
        if (savedInstanceState != null) {
            this.forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumStatus");
            this.selectedMenuId = savedInstanceState.getInt("selectedMid");
        }

        // Without an activity, nothing below runs: no header, no menu items and no receiver.
        if (getActivity() == null)
            return;

        // This cast requires the host to be a SlidingMenuActivity; any other host throws
        // ClassCastException.
        slidingActivity = (SlidingMenuActivity) getActivity();

        // The header background is the brand primary colour for isByoApp in the light theme, the
        // light drawable otherwise, and the dark drawable in the dark theme.
        if (ThemeSettings.isLightTheme(slidingActivity)) {
            if ( StringUtil.isByoApp(slidingActivity)) {
                userInfoLayout.setBackgroundColor(BrandColors.getPrimaryColor());
            } else {
                userInfoLayout.setBackgroundResource(R.drawable.feedsetting_myinfo_background);
            }
        } else {
            userInfoLayout.setBackgroundResource(R.drawable.feedsetting_myinfo_background_dark);
        }
        // The back area is white in the light theme and uses the dark unselected colour otherwise.
        int color = ThemeSettings.isLightTheme(slidingActivity)?slidingActivity.getResources().getColor(R.color.all_white):slidingActivity.getResources().getColor(R.color.ics_menu_noselected_dark);

        backLayout.setBackgroundColor(color);
        // The header needs both forumStatus and its tapatalkForum. If either is null, the header
        // keeps its layout defaults and only the menu list below is built.
        if ((forumStatus != null) && (forumStatus.tapatalkForum != null)) {
            if(forumStatus.isLogin()){
                usernameView.setText(forumStatus.tapatalkForum.getDisplayNameOrUsername());
            }else{
                usernameView.setText(slidingActivity.getResources().getString(R.string.fav_guest_label));
            }
           
            // Consume all touches on the user info area
            userInfoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            
            // When isByoApp is true, the back row is hidden whatever the login state.
            if (StringUtil.isByoApp(slidingActivity))
            {
                backButtonLayout.setVisibility(View.GONE);
            }
            // Signed-in users get the account-status notice, a clickable avatar, the sign-out row
            // and the bottom line. Guests lose the sign-out row.
            if(forumStatus.isLogin()){
                
                noticeLayout.setVisibility(View.VISIBLE);
                // Each known user type maps to its own notice text. Any other value, including
                // null, hides the notice row.
                if("banned".equals(forumStatus.getUserType())){
                    noticeTextView.setText(slidingActivity.getString(R.string.forum_account_status_banned));
                }else if("unapproved".equals(slidingActivity.getForumStatus().getUserType())){
                    noticeTextView.setText(slidingActivity.getString(R.string.forum_account_status_unapproved));
                }else if("inactive".equals(slidingActivity.getForumStatus().getUserType())){
                    noticeTextView.setText(slidingActivity.getString(R.string.forum_account_status_inactive));
                }else if("validating".equals(slidingActivity.getForumStatus().getUserType())){
                    noticeTextView.setText(slidingActivity.getString(R.string.forum_account_status_validating));
                }else{
                    noticeLayout.setVisibility(View.GONE);
                }
                // Only signed-in users get the avatar click handler, which opens their own
                // profile.
                userIcon.setOnClickListener(new UserIconClickListener(this));
                
                signOutLayout.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }else{
                
                signOutLayout.setVisibility(View.GONE);
                // For guests, the bottom line is hidden only when isByoApp is true; otherwise it
                // keeps its layout visibility.
                if (StringUtil.isByoApp(slidingActivity))
                {
                    bottomLine.setVisibility(View.GONE);
                }
            }
            // Row backgrounds and text colours follow the light or dark theme, and isLightTheme is
            // checked again for each view.
            signOutLayout.setBackgroundDrawable(ThemeSettings.isLightTheme(slidingActivity)?slidingActivity.getResources().getDrawable(R.drawable.ics_tab_menu_background):slidingActivity.getResources().getDrawable(R.drawable.ics_tab_menu_background_dark));
            backButtonLayout.setBackgroundDrawable(ThemeSettings.isLightTheme(slidingActivity)?slidingActivity.getResources().getDrawable(R.drawable.ics_tab_menu_background): slidingActivity.getResources().getDrawable(R.drawable.ics_tab_menu_background_dark));
            backTextView.setTextColor(ThemeSettings.isLightTheme(slidingActivity)?slidingActivity.getResources().getColor(R.color.text_gray_99):slidingActivity.getResources().getColor(R.color.all_white));
            signOutTextView.setTextColor(ThemeSettings.isLightTheme(slidingActivity)?slidingActivity.getResources().getColor(R.color.text_gray_99):slidingActivity.getResources().getColor(R.color.all_white));
            bottomLine.setBackgroundColor(ThemeSettings.isLightTheme(slidingActivity)?slidingActivity.getResources().getColor(R.color.background_gray_f8):slidingActivity.getResources().getColor(R.color.ics_menu_selected_dark));
            noticeLayout.setBackgroundColor(ThemeSettings.isLightTheme(slidingActivity)?slidingActivity.getResources().getColor(R.color.ics_slidingmenu_account_status_color):slidingActivity.getResources().getColor(R.color.ics_slidingmenu_account_status_color_dark));
           
            // The forum name row is hidden when the name is empty or when isByoApp is true;
            // otherwise it shows the name.
            if (StringUtil.isEmpty(forumStatus.tapatalkForum.getName()) || StringUtil.isByoApp(slidingActivity)) {
                forumNameView.setVisibility(View.GONE);
            } else {
                forumNameView.setText(forumStatus.tapatalkForum.getName());
            }
            
            // Picks the light or dark default avatar. It is final so the loading listener below
            // can use it.
            final int defaultAvatarId = ThemeHelper.getDefaultAvatarId(slidingActivity, R.drawable.default_avatar, R.drawable.default_avatar_dark);
           
            // The avatar URL is chosen in this order: forumStatus.getAvatarUrl, which
            // AvatarBroadcastReceiver fills, then the forum's user icon URL. For example, if the
            // avatar URL is empty and the user icon URL is set, the user icon URL is loaded.
            if (forumStatus.isLogin()) {
                String userIconUrl = "";
                if (!StringUtil.isEmpty(forumStatus.getAvatarUrl())) {
                    userIconUrl = forumStatus.getAvatarUrl();
                } else if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getUserIconUrl())) {
                    userIconUrl = forumStatus.tapatalkForum.getUserIconUrl();
                }
                ImageHelper.displayImageWithSize(userIconUrl, userIcon, defaultAvatarId, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(url, view, loadedImage);
                        // A null bitmap shows the default avatar. A loaded bitmap is shown and
                        // also passed to ForumCache.saveAvatar.
                        if(view instanceof ImageView){
                            if(loadedImage == null) {
                                ((ImageView) view).setImageResource(defaultAvatarId);
                            } else {
                                ((ImageView) view).setImageBitmap(loadedImage);
                                ForumCache.saveAvatar(slidingActivity, loadedImage);
                            }
                        }
                    }
                   
                });
            } else {
                userIcon.setImageResource(defaultAvatarId);
            }
            forumStatus.tapatalkForum.getIconFromFile(slidingActivity);
        }

        // With isByoApp, ForumMenuBuilder supplies the whole list. Otherwise item 2002 is always
        // first and preselected, and the items after it depend on forumStatus flags.
        if (StringUtil.isByoApp(slidingActivity)) {
            ArrayList<TabItem> menuTabItems = ForumMenuBuilder.getMenuItems(slidingActivity, forumStatus);
            tabItems.addAll(menuTabItems);
        } else {
            FragmentActivity activity = getActivity();
            if (forumStatus != null && forumStatus.isLogin()) {
                TabItem forumItem = TabItem.getTabItem(activity, 2002);
                forumItem.setSelected(true);
                tabItems.add(forumItem);
                if (forumStatus.isAlert()) {
                    tabItems.add(TabItem.getTabItem(activity, 1024));
                }
                // The message item needs PM to be enabled; isSupportConversation then chooses id
                // 1020 over 1021.
                if (forumStatus.tapatalkForum != null && forumStatus.isPmEnable()) {
                    if (forumStatus.isSupportConversation()) {
                        tabItems.add(TabItem.getTabItem(activity, 1020));
                    } else {
                        tabItems.add(TabItem.getTabItem(activity, 1021));
                    }
                }
                if (forumStatus.isCanSearch()) {
                    tabItems.add(TabItem.getTabItem(activity, 1011));
                }
                if (forumStatus.isCanWhoOnline()) {
                    tabItems.add(TabItem.getTabItem(activity, 1028));
                }
                // Item 1038 needs at least one of approve, delete or report rights, plus both
                // isVersionSupportMod and isCanModerate.
                if ((forumStatus.isModApprove() || forumStatus.isModDelete() || forumStatus.isModReport())
                        && forumStatus.isVersionSupportMod() && forumStatus.isCanModerate()) {
                    tabItems.add(TabItem.getTabItem(activity, 1038));
                }
            } else {
                // Guests, including the case where forumStatus is null, get only items 2002 and
                // 1027.
                TabItem forumItem = TabItem.getTabItem(activity, 2002);
                forumItem.setSelected(true);
                tabItems.add(forumItem);
                // Inserting at index tabItems.size() appends, the same as add.
                tabItems.add(tabItems.size(), TabItem.getTabItem(activity, 1027));
            }
        }

        // The first call creates the adapter over displayedTabItems.
        this.updateMenu(tabItems);

        // selectMenu sets the flag only on the item whose id matches, so the preset flag on 2002
        // is cleared. For example, a saved id of 1040 ends up highlighting item 1038, while an id
        // with no matching item leaves nothing selected.
        if (selectedMenuId != -1) {
            for (int i = 0; i < tabItems.size(); i++) {
                // Menu ids 1039 to 1042 are treated as 1038
                if(selectedMenuId==1039){
                    selectedMenuId=1038;
                }else if(selectedMenuId==1040){
                    selectedMenuId=1038;
                }else if(selectedMenuId==1041){
                    selectedMenuId=1038;
                }else if(selectedMenuId==1042){
                    selectedMenuId=1038;
                }
            }
            selectMenu(selectedMenuId);
        }

        // One receiver instance is registered separately for three actions, and it acts only on
        // the icon-URL action.
        avatarReceiver = new AvatarBroadcastReceiver(this);
        getActivity().registerReceiver(avatarReceiver, new IntentFilter("com.syledor.tapatalkpro.actionbacklist_geticonurl"));
        getActivity().registerReceiver(avatarReceiver, new IntentFilter("com.tapatalk.push.newmsg"));
        getActivity().registerReceiver(avatarReceiver, new IntentFilter("com.tapatalk.read_msg"));
    }

    /**
     * Copies menus into displayedTabItems rather than handing the list to the adapter, so the
     * adapter never shares tabItems itself. It does nothing until onCreateView has set menuList.
     */
    private void updateMenu(List<TabItem> menus) {
        if (menuList != null) {
            displayedTabItems.clear();
            displayedTabItems.addAll(menus);

            // The adapter is built once over displayedTabItems. Later calls only notify it, which
            // works because that list is changed in place.
            if (adapter == null) {
                adapter = new TabItemAdapter(displayedTabItems, slidingActivity);
                menuList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The menu closes at once, and the action runs 250 ms later through a Handler on the current
     * thread's Looper.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        slidingActivity.closeMenu();
        // The id is read now and is final, so the delayed Runnable acts on the clicked item even
        // if the list changes during the delay.
        final int menuId = displayedTabItems.get(position).getMenuId();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (menuId) {
                    // Opens SettingsActivity with the "settings" channel and the current
                    // forumStatus as extras.
                    case 1029:
                        Intent intent = new Intent(slidingActivity, SettingsActivity.class);
                        intent.putExtra("channel", "settings");
                        intent.putExtra("forumstatus", forumStatus);
                        slidingActivity.startActivity(intent);
                        break;
                    // For a signed-in user, 1026 and 1027 sign out. For a guest, they switch
                    // content to that id and close the menu.
                    case 1026:
                    case 1027:
                        if ((forumStatus != null) && forumStatus.isLogin()) {
                           signOut();
                        } else {
                            SlidingMenuHelper.switchContent(slidingActivity, menuId);
                            slidingActivity.closeMenu();
                        }
                        break;
                    // Sets the activity's selectAllRequested flag, then broadcasts an intent whose
                    // action is the id as text.
                    case 100001:
                        slidingActivity.selectAllRequested = true;
                        slidingActivity.sendBroadcast(new Intent("100001"));
                        break;
                    case 1032:
                        if ((forumStatus != null) && forumStatus.isLogin()) {
                            signOut();
                        }
                        break;
                    // Ids 100002 to 100005 store this forum's unread-only preference (subscribed
                    // on or off, participated on or off) and broadcast a matching action. The
                    // broadcast goes out even when forumStatus is null and nothing was stored.
                    case 100002:
                        if (forumStatus != null) {
                            PreferenceHelper.setShowUnreadOnlySubscribed(slidingActivity, forumStatus.getForumId(), true);
                        }
                        slidingActivity.sendBroadcast(new Intent("com.tapatalk.menu.action100002"));
                        break;
                    case 100003:
                        if (forumStatus != null) {
                            PreferenceHelper.setShowUnreadOnlySubscribed(slidingActivity, forumStatus.getForumId(), false);
                        }
                        slidingActivity.sendBroadcast(new Intent("com.tapatalk.menu.action100003"));
                        break;
                    case 100004:
                        if (forumStatus != null) {
                            PreferenceHelper.setShowUnreadOnlyParticipated(slidingActivity, forumStatus.getForumId(), true);
                        }
                        slidingActivity.sendBroadcast(new Intent("com.tapatalk.menu.action100004"));
                        break;
                    case 100005:
                        if (forumStatus != null) {
                            PreferenceHelper.setShowUnreadOnlyParticipated(slidingActivity, forumStatus.getForumId(), false);
                        }
                        slidingActivity.sendBroadcast(new Intent("com.tapatalk.menu.action100005"));
                        break;
                    // Shows a dialog whose single button switches content to 2002, selects that
                    // item, broadcasts action "1028" and dismisses the dialog.
                    case 1028:
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(slidingActivity);
                        builder1.setTitle(slidingActivity.getResources().getString(
                                R.string.tapatalkid_shouldsignintitle));
                        builder1.setMessage(slidingActivity.getResources().getString(
                                R.string.people_show_dialog_message));
                        builder1.setNegativeButton(slidingActivity.getResources().getString(R.string.agree),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SlidingMenuHelper.switchContent(slidingActivity, 2002);
                                        selectMenu(2002);
                                        Intent notifyIntent = new Intent("1028");
                                        slidingActivity.sendBroadcast(notifyIntent);
                                        dialog.dismiss();
                                    }
                                });
                        builder1.create().show();
                        break;
                    // Shows an information dialog whose button only closes it; the content and the
                    // selection stay unchanged.
                    case 1011:
                        AlertDialog.Builder builder = new AlertDialog.Builder(slidingActivity);
                        builder.setTitle(slidingActivity.getResources().getString(R.string.tapatalkid_shouldsignintitle));
                        builder.setMessage(slidingActivity.getResources().getString(R.string.advancesearch_show_dialog_message));
                        builder.setNegativeButton(slidingActivity.getResources().getString(R.string.agree),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.create().show();
                        break;
                    // Any other id switches the content to that id and moves the highlight to that
                    // item.
                    default:
                        SlidingMenuHelper.switchContent(slidingActivity, menuId);
                        selectMenu(menuId);
                        break;
                }
            }
        }, 250);
    }

    /**
     * Handles the two footer rows, sign-out and back; other view ids are ignored.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_signout:
                // forumStatus is dereferenced here without a null check, so it must be set. The
                // suggested-card preference is stored before signOut runs.
                PreferenceHelper.setShowSuggestedCard(slidingActivity, true, forumStatus.getForumId());
                signOut();
                break;
            case R.id.rl_back:
                // Marks the activity's back action as clicked before finishing it.
                slidingActivity.setBackClicked(true);
                slidingActivity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the flag on every item whose id equals menuId, clears it on all others, then refreshes
     * the adapter. A value of -1 is ignored, and an id with no match leaves every item unselected.
     */
    public final void selectMenu(int menuId) {
        if ((menuId != -1) && (tabItems != null)) {
            for (TabItem item : tabItems) {
                item.setSelected(item.getMenuId() == menuId);
            }
            updateMenu(tabItems);
        }
    }

    /**
     * @return the tabItems
     */
    public final List<TabItem> getTabItems() {
        return tabItems;
    }

    /**
     * Does nothing unless forumStatus reports a login. It shows loading and starts
     * SignOutHelper.signOut, then resets loginState and closes the menu straight after that call
     * returns, without waiting for the callback. onComplete hides loading; with isByoApp it then
     * reloads the menu and shows the default content, and otherwise it reloads the forum.
     */
    final void signOut() {
        if (forumStatus != null && forumStatus.isLogin()) {
            slidingActivity.showLoading();
            SignOutHelper.signOut(slidingActivity, forumStatus, new ActionCallback() {
                @Override
                public void onComplete() {
                    if (StringUtil.isByoApp(slidingActivity)) {
                        slidingActivity.hideLoading();
                        slidingActivity.reloadMenu();
                        slidingActivity.showDefaultContent();
                    } else {
                        slidingActivity.hideLoading();
                        slidingActivity.reloadForum();
                    }
                }
            });
            slidingActivity.loginState = 0;
            slidingActivity.closeMenu();
        }
    }

    /**
     * Removes the receiver registered in onActivityCreated. getActivity must still return the host
     * here.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(avatarReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

}
