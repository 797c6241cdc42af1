/*
 * Toggles whether a forum is followed and keeps the icon, local store, server sync, single sign-on
 * and analytics in step. Each entry point (the click listener, toggleFollow, toggleFollowFromMenu
 * and followForum) stores the forum, and sometimes the icon, in shared fields. It then sets
 * isFollowed to the opposite of what FollowStore reports and calls follow or unfollow, which read
 * those fields. Because every call overwrites the fields, one helper acts on one forum at a time.
 * Both follow and unfollow broadcast a forum-list refresh.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.action.ForumFollowSyncAction;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumLoader;
import com.syledor.tapatalkpro.action.follow.ForumFollowAction;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.sso.SsoManager;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ForumFollowHelper {
    /**
     * Shared state that follow, unfollow and trackFollowAction read; every entry point sets it
     * before calling them.
     */
    TapatalkForum forum;
    boolean isFollowed;
    Activity activity;
    private boolean autoSsoEnabled;
    private int followIconRes;
    private int followedIconRes;
    private ImageView followIcon;
    private String trackLabel = "";
    private String trackCategory = "";
    private String cardType = ""; //for follow from Search Result Cards
    private int cardPosition = 0; //for follow from Search Result Cards

    /**
     * Starts with the search follow/following icons; setIconResources replaces them with the card
     * view icons.
     */
    public ForumFollowHelper(Activity activity, boolean autoShowSso) {
        this.activity = activity;
        this.autoSsoEnabled = false;
        followIconRes = R.drawable.search_follow;
        followedIconRes = R.drawable.search_following;
    }

    public final void setTrackLabel(String trackLabel) {
        this.trackLabel = trackLabel;
    }

    // the given resources are ignored, the card view icons are always used
    public final void setIconResources(int followIconRes, int followedIconRes) {
        this.followIconRes = R.drawable.cardview_followicon;
        this.followedIconRes = R.drawable.cardview_followedicon;
    }

    /**
     * cardType and cardPosition only matter when trackLabel is the search-results follow label
     * checked in trackFollowAction.
     */
    public final void setTracking(
            @NonNull String trackLabel,
            String trackCategory,
            @Nullable String cardType,
            int cardPosition) {
        this.trackLabel = trackLabel;
        this.trackCategory = trackCategory;
        this.cardType = cardType;
        this.cardPosition = cardPosition;
    }

    /**
     * The listener reads the helper's forum field when clicked, not the parameter, so a later
     * toggle on this helper with another forum changes what earlier listeners act on.
     */
    public final View.OnClickListener createClickListener(
            final TapatalkForum forum, ImageView followIcon) {
        this.forum = forum;
        this.followIcon = followIcon;
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Example: if the forum is already followed, isFollowed becomes false and the
                // click unfollows it.
                isFollowed = !FollowStore.isFollowing(activity, ForumFollowHelper.this.forum.getId());
                // Tracking must come after isFollowed is set, because trackFollowAction reads it
                // to skip unfollows.
                trackFollowAction();
                if (isFollowed) {
                    follow();
                } else {
                    unfollow();
                }
            }
        };
    }

    public final void toggleFollow(TapatalkForum f, ImageView followIcon) {
        this.followIcon = followIcon;
        this.forum = f;
        isFollowed = !FollowStore.isFollowing(activity, this.forum.getId());
        trackFollowAction();

        if (isFollowed) {
            follow();
        } else {
            unfollow();
        }
    }

    /**
     * The menu item icon is updated here instead of an ImageView; followIcon keeps whatever an
     * earlier call stored.
     */
    public final void toggleFollowFromMenu(TapatalkForum f, MenuItem followForumItem) {
        this.forum = f;
        isFollowed = !FollowStore.isFollowing(activity, this.forum.getId());
        trackFollowAction();

        if (isFollowed) {
            follow();
            // Site type 3 rebuilds the whole options menu instead of swapping this item's icon.
            if (forum.getSiteType() == 3) {
                activity.invalidateOptionsMenu();
            } else {
                followForumItem.setIcon(R.drawable.menu_followed);
            }
        } else {
            unfollow();
            followForumItem.setIcon(R.drawable.menu_follow);
        }

        // Broadcasts the new state and the forum id as a string so listeners of
        // forum_profile_broadcast can update.
        String fid = String.valueOf(f.getId());
        boolean newState = isFollowed;
        if (activity != null) {
            Intent intent = new Intent("forum_profile_broadcast");
            intent.putExtra("tag_boolean_isfollow", newState);
            intent.putExtra("tag_string_fid", fid);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Order: icon, local store, server follow, optional single sign-on, toast, then the refresh
     * broadcast.
     */
    final void follow() {
        AccountManager accountManager = AccountManager.getInstance(activity);

        if (followIcon != null) followIcon.setImageResource(followedIconRes);

        FollowStore.addForum(activity, forum);
        (new ForumFollowAction(activity)).follow(forum);

        // Site type 3 never starts single sign-on; other forums log in only when their follow
        // status and the account manager both allow it.
        if (this.forum.getSiteType() != 3) {
            if (this.forum.getForumFollowStatus().shouldAutoSso(autoSsoEnabled)
                    && !accountManager.shouldSkipAutoSso()) {
                SsoManager.getInstance().login(activity, this.forum);
            }
        }

        StringUtil.showToast(activity, activity.getResources().getString(R.string.followed));

        Intent intent = new Intent("com.syledor.tapatalkpro.actionrefresh_forum_list");
        activity.sendBroadcast(intent);
    }

    /**
     * Reverses follow: drops the forum from single sign-on and the local store, then syncs the
     * unfollow with false; no toast is shown.
     */
    final void unfollow() {

        if (followIcon != null) followIcon.setImageResource(followIconRes);
        SsoManager.getInstance().removeForum(this.forum);
        FollowStore.removeForum(activity, forum);
        (new ForumFollowSyncAction(activity))
                .updateFollow(this.forum, false, null);

        Intent intent = new Intent("com.syledor.tapatalkpro.actionrefresh_forum_list");
        activity.sendBroadcast(intent);
    }

    //only tracks a follow, and only when both label and category are set
    final void trackFollowAction() {
        if (StringUtil.isEmpty(trackCategory)
                || StringUtil.isEmpty(trackLabel) //if track label is the empty string
                || !isFollowed) {
            return;
        }
        TapatalkTracker.trackEvent(trackLabel, trackCategory, TapatalkTracker.TrackerType.ALL);
        //entering in followings from the search results deck generates tracking
        if ("Search Results View: Follow".equals(trackLabel)) {
            // Example: cardPosition 0 sends only CardType; cardPosition 2 also sends CardPosition
            // 2.
            Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("CardType", cardType);
            if (cardPosition > 0) { //only when a card position was given
                attributes.put("CardPosition", cardPosition);
            }
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEventWithAttributes(trackLabel, attributes, TapatalkTracker.TrackerType.ALL);
        }
    }

    //follows the given forum, or looks it up by url first when none is given
    public final void followForum(TapatalkForum f, String url) {
        final TapatalkForum registeredForum = f;

        // With neither a forum nor a url, nothing happens.
        if (registeredForum == null) {
            if (StringUtil.isEmpty(url)) {
                return;
            }
            (new ForumLoader(activity))
                    .loadForumsByUrl(url, new ForumListCallback() {
                        @Override
                        public final void onForumsLoaded(ArrayList<TapatalkForum> forumList) {
                            // Only the first match is followed; an empty result is ignored.
                            if (forumList.size() > 0) {
                                TapatalkForum f = forumList.get(0);
                                followForumAndTrack(f);
                            }
                        }
                    });
        } else {
            followForumAndTrack(registeredForum);
        }
    }

    /**
     * Tracks under category Blog for site type 3 and Forum otherwise, then toggles like the other
     * entry points, so an already followed forum is unfollowed.
     */
    private void followForumAndTrack(TapatalkForum f) {
        if (f.getSiteType() == 3) {
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent(trackLabel, "Blog", TapatalkTracker.TrackerType.ALL);
        } else {
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent(trackLabel, "Forum", TapatalkTracker.TrackerType.ALL);
        }
        this.forum = f;
        isFollowed = !FollowStore.isFollowing(activity, forum.getId());
        if (isFollowed) {
            follow();
        } else {
            unfollow();
        }
    }
}
