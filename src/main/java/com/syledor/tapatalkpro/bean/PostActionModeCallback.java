/*
 * Drives the contextual action bar for a selected post. onCreateActionMode builds the menu from
 * the post's permission flags on PostData and from the forum's capabilities, and
 * onActionItemClicked maps each numeric item id back to an action method on the same PostData. The
 * ids added in onCreateActionMode must match the cases in onActionItemClicked. The constructor
 * also stores a new ThankAndLikeAction on the PostData. When the mode ends with exactly one post
 * selected, that selection is cleared and the list adapter is refreshed.
 */
package com.syledor.tapatalkpro.bean;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkpro.action.ThankAndLikeAction;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;

final class PostActionModeCallback implements android.view.ActionMode.Callback {

    public PostActionModeCallback(PostData postData , ForumStatus forumStatus) {
        this.postData = postData;
        this.forumStatus = forumStatus;
        // This overwrites any ThankAndLikeAction the PostData already held. It is built from the
        // adapter's forum status, not from the forumStatus argument.
        postData.postThankAndLikeAction = new ThankAndLikeAction(postData.outFragment.getActivity(), postData.mAdapter.forumStatus);
    }

    final PostData postData;
    /**
     * Most checks and actions read this field. A few calls use postData.mAdapter.forumStatus
     * instead: the ThankAndLikeAction above and the isBB test in onCreateActionMode.
     */
    ForumStatus forumStatus;

    @Override
    public boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem) {
        // The ids are the literals used in onCreateActionMode. Quote is the only handled action
        // that leaves the mode open; every other handled action finishes it. Quote, edit, share,
        // web view and report are also sent to the tracker first.
        switch (menuitem.getItemId()) {
        case 1041:
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Quote", TapatalkTracker.TrackerType.ALL);
            postData.actionQuote();
            break;
        case 1043:
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("edit", TapatalkTracker.TrackerType.ALL);
            postData.actionEdit(forumStatus);
            actionmode.finish();
            break;
        case 1045:
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Share", TapatalkTracker.TrackerType.ALL);
            postData.actionShare();
            actionmode.finish();
            break;
        // onCreateActionMode never adds 1042 or 1047. These ids, like any unknown id, do nothing
        // and leave the mode open.
        case 1042:
        case 1047:
        default:
            break;
        case 1049:
            postData.unlikePost();
            actionmode.finish();
            break;
        case 1143:
            postData.actionCopyPost();
            actionmode.finish();
            break;
        case 1144:
            postData.actionCopyUrl(forumStatus);
            actionmode.finish();
            break;
        case 1145:
            postData.actionViewProfile(forumStatus);
            actionmode.finish();
            break;
        case 1146:
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Web View", TapatalkTracker.TrackerType.ALL);
            postData.actionOpenPostInBrowser(forumStatus);
            actionmode.finish();
            break;
        case 1044:
            postData.actionMod(forumStatus);
            actionmode.finish();
            break;
        case 1046:
            postData.discussionviewThankAction();
            actionmode.finish();
            break;
        case 1048:
            postData.discussionviewLikeAction();
            actionmode.finish();
            break;
        case 1141:
            postData.actionPm(forumStatus);
            actionmode.finish();
            break;
        case 1140:
            postData.actionConvo(forumStatus);
            actionmode.finish();
            break;
        case 1142:
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Report", TapatalkTracker.TrackerType.ALL);
            postData.actionReport(forumStatus);
            actionmode.finish();
            break;
        }

        // The method returns true for every id, including unknown ones, so each click is reported
        // as handled.
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
        // Without a login the method returns false, which stops the action mode from starting, so
        // no action bar appears.
        if (forumStatus.isLogin()) {
            // The title uses the display name when there is one and falls back to the login name.
            if (postData.authorDisplayName != null)
                actionmode.setTitle(postData.authorDisplayName);
            else
                actionmode.setTitle(postData.authorName);
            // Quote is offered unless the topic is an announcement on a forum where isVB is true.
            // Even then it appears only if the topic allows replies.
            if (!postData.outFragment.topic.isAnn() || !forumStatus.isVB()) {
                if(postData.outFragment.topic.isCanReply()){
                MenuItem replyItem = menu.add(Menu.NONE, 1041, Menu.NONE, postData.outFragment.getActivity().getString(R.string.QuickAction_Quote));
                replyItem.setIcon(ThemeHelper.getInvertedStyledDrawableId("bubble_reply",postData.outFragment.getActivity()));
                replyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }  }

            // Thank appears only when it is allowed and not yet given. Its icon depends on
            // canLike: when a separate Like item can also appear, Thank gets its own icon, and
            // otherwise it reuses the like icon.
            if (postData.canThank && !postData.isThank) {
                if (!postData.canLike) {
                MenuItem thankItem = menu.add(Menu.NONE, 1046, Menu.NONE, postData.outFragment.getActivity().getString(R.string.QuickAction_Thanks));
                thankItem.setIcon(R.drawable.bubble_like_dark);
                    thankItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    MenuItem thankItem = menu.add(Menu.NONE, 1046, Menu.NONE, postData.outFragment.getActivity().getString(R.string.QuickAction_Thanks));
                    thankItem.setIcon(R.drawable.bubble_thank_dark);
                        thankItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }

            // A like item appears when the forum flag allows likes or isSupportTapatalkLike is
            // true. isLike chooses between them: Unlike is always shown on the bar, while Like is
            // shown only if there is room.
            if((postData.canLike || postData.isSupportTapatalkLike())) {
                if (postData.isLike) {
                MenuItem item = null;
                item = menu.add(Menu.NONE, 1049, Menu.NONE, postData.outFragment.getActivity().getString(R.string.QuickAction_unLike));
                    item.setIcon(R.drawable.bubble_unlike);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                else {
                    MenuItem likeItem = menu.add(Menu.NONE, 1048, Menu.NONE, postData.outFragment.getActivity().getString(R.string.QuickAction_Like));
                    likeItem.setIcon(R.drawable.bubble_like_dark);
                        likeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }

            // This branch covers a user who can edit but cannot moderate or delete. They see Edit
            // on their own posts and Moderate on anyone else's. Ownership means the display name
            // or the login name equals the current user name.
            if (postData.canEdit && !forumStatus.isCanModerate() && !postData.canDelete) {
                // && binds tighter than ||, so each name is checked for null before equals is
                // called on it.
                if (postData.authorDisplayName != null && postData.authorDisplayName.equals(forumStatus.getCurrentUserName())
                || (postData.authorName != null && postData.authorName.equals(forumStatus.getCurrentUserName()))){

                    MenuItem editItem = menu.add(Menu.NONE, 1043, Menu.NONE, postData.outFragment.getActivity().getString(R.string.QuickAction_Edit));
                    editItem.setIcon(ThemeHelper.getInvertedStyledDrawableId("bubble_edit",postData.outFragment.getActivity()));
                    editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    MenuItem modItem = menu.add(Menu.NONE, 1044, Menu.NONE, postData.outFragment.getActivity().getString(R.string.ThreadActivity_menu_moderate));
                    modItem.setIcon(ThemeHelper.getInvertedStyledDrawableId("bubble_modif",postData.outFragment.getActivity()));
                    modItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            } else if ((postData.canEdit && !postData.mAdapter.forumStatus.isBB()) || postData.canDelete) {

                if ((postData.authorDisplayName != null && postData.authorDisplayName.equals(forumStatus.getCurrentUserName())) ||
                    (postData.authorName != null && postData.authorName.equals(forumStatus.getCurrentUserName()))) {
                MenuItem editItem = menu.add(Menu.NONE, 1043, Menu.NONE, postData.outFragment.getActivity().getString(R.string.QuickAction_Edit));
                editItem.setIcon(ThemeHelper.getInvertedStyledDrawableId("bubble_edit",postData.outFragment.getActivity()));
                editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
                MenuItem modItem = menu.add(Menu.NONE, 1044, Menu.NONE, postData.outFragment.getActivity().getString(R.string.ThreadActivity_menu_moderate));
                modItem.setIcon(ThemeHelper.getInvertedStyledDrawableId("bubble_modif",postData.outFragment.getActivity()));
                modItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }

            // Share is added for every logged-in user.
            MenuItem shareItem = menu.add(Menu.NONE, 1045, Menu.NONE, postData.outFragment.getActivity().getString(R.string.QuickAction_Share));
            shareItem.setIcon(ThemeHelper.getInvertedStyledDrawableId("bubble_share",postData.outFragment.getActivity()));
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // A message item appears only when the forum allows sending messages and the author is
            // not the logged-in account. The name comparison ignores case, so "Bob" and "bob"
            // count as the same user. isSupportConversation decides whether the item starts a
            // conversation or sends a private message.
            if (forumStatus.isCanPm() && forumStatus.isCanSendPm()) {
                if (postData.authorName != null && forumStatus.tapatalkForum.getUserName() != null && !postData.authorName.toLowerCase().equalsIgnoreCase(forumStatus.tapatalkForum.getUserName().toLowerCase())) {
                    if (forumStatus.isSupportConversation()) {
                        MenuItem convosItem = menu.add(Menu.NONE, 1140, Menu.NONE, postData.outFragment.getActivity().getString(R.string.ThreadActivity_dlgitem_startconvo));
                        convosItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    } else {
                        MenuItem pmItem = menu.add(Menu.NONE, 1141, Menu.NONE, postData.outFragment.getActivity().getString(R.string.ThreadActivity_dlgitem_sendmsg));
                        pmItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }

                }
            }
            // Report appears only when the forum allows reporting posts.
            if (forumStatus.isReportPost()) {
                MenuItem reportItem = menu.add(Menu.NONE, 1142, Menu.NONE, postData.outFragment.getActivity().getString(R.string.ThreadActivity_dlgitem_report));
                reportItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            // Copy, Copy URL, View Profile and Open in Browser are always added and always kept in
            // the overflow menu.
            MenuItem copyPostItem = menu.add(Menu.NONE, 1143, Menu.NONE, postData.outFragment.getActivity().getString(R.string.copy));
                copyPostItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            MenuItem copyLinkItem = menu.add(Menu.NONE, 1144, Menu.NONE, postData.outFragment.getActivity().getString(R.string.copy_url));
                copyLinkItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            MenuItem viewProfileItem = menu.add(Menu.NONE, 1145, Menu.NONE, postData.outFragment.getActivity().getString(R.string.ThreadActivity_dlgitem_viewprofile));
                viewProfileItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            MenuItem openPostInBroswer = menu.add(Menu.NONE, 1146, Menu.NONE, postData.outFragment.getActivity().getString(R.string.open_post_in_broswer));
                openPostInBroswer.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            // Returning true lets the action mode start with the menu built above.
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(android.view.ActionMode actionmode) {

        // Only a selection of exactly one post is cleared; a selection of several posts is left as
        // it is. notifyDataSetChanged makes the list redraw without the selection.
        if (postData.outFragment.postSelection.selectedPosts != null) {
            if ( postData.outFragment.postSelection.selectedPosts.size() == 1) {
                postData.outFragment.postSelection.selectedPosts.clear();
                postData.mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode actionmode, Menu menu) {
        // Returning false tells the framework the menu was not changed here; all items are fixed
        // when the mode is created.
        return false;
    }


}
