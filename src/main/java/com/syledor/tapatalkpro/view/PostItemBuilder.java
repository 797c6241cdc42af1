/*
 * Builds, or refills when recycled, the list row for one forum post in a thread view. getPostView
 * reuses a row tagged with a PostViewHolder or inflates a new one, then fills it from a PostData:
 * author, time, floor number, edit note, body, attachments, avatar, and the quote, follow, like
 * and thank controls. The post body is built once by bindPostContent, cached on the PostData and
 * moved between rows. setAdapter and setThreadDetail need to be called before getPostView, because
 * binding reads the adapter's follow map and the fragment's titles, quote flag and post selection.
 * Click handlers change the PostData or the shared follow bean and call back into those objects.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.FollowAction;
import com.syledor.tapatalkpro.action.TapatalkLikeAction;
import com.syledor.tapatalkpro.action.ThankAndLikeAction;
import com.syledor.tapatalkpro.activity.vip.VipIconHelper;
import com.syledor.tapatalkpro.adapter.post.PostViewBuilder;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.AttachmentHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.chat.ChatBlockManager;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadInfo;
import com.syledor.tapatalkpro.request.ForumProfileRequest;
import com.syledor.tapatalkpro.settings.EditDiscussionViewSettingsFragment;
import com.syledor.tapatalkpro.settings.SlowConnectionSettingsFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.settings.TimeFormatSettingsFragment;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Arrays;
import java.util.Comparator;

public final class PostItemBuilder {
    ForumStatus forumStatus;
    ThreadInfo adapter;
    private ThankAndLikeAction forumAction;
    ThreadFragment threadDetail;
    Activity activity;
    /**
     * Ordering applied to a post's attachment array in bindPostContent before the attachments are
     * added.
     */
    private Comparator<Object> attachmentComparator = new AttachmentComparator(this);



    /**
     * Keeps the activity and forum status that every bound row uses, and creates the thank/like
     * action for that pair.
     */
    public PostItemBuilder(Activity activity, ForumStatus foruStatus) {
        this.activity = activity;
        this.forumStatus = foruStatus;
        forumAction = new ThankAndLikeAction(this.activity, this.forumStatus);
    }

    public final void setAdapter(ThreadInfo adapter) {
        this.adapter = adapter;
    }

    public final void setThreadDetail(ThreadFragment threadDetail) {
        this.threadDetail = threadDetail;
    }

    /**
     * Returns the row for one post. position is passed to the body builder, while floorNumber is
     * the shown "#n" label and also decides whether the topic title appears, which happens only
     * for 1. Most binding runs inside a try whose exceptions are caught and dropped, so a bind
     * that throws returns the row with only the steps before the failure applied.
     */
    public final View getPostView(View convertView, ViewGroup parent, final PostData data, final int position, final int floorNumber) {
        PostViewHolder holder = null;
        View v = convertView;
        // Only a view that this builder tagged is reused; any other convertView, null included,
        // leads to a fresh inflation. A reused row has its content and attachment containers
        // emptied, because those children belong to PostData objects and are added again below.
        if (v != null && v.getTag() instanceof PostViewHolder) {
            holder = (PostViewHolder) v.getTag();
            holder.contentLayout.removeAllViews();
            holder.attachLayout.removeAllViews();
        } else {
            v = LayoutInflater.from(activity).inflate(R.layout.threaditem, parent, false);
            holder = new PostViewHolder();
            holder.divider = v.findViewById(R.id.itemdivice);
            holder.avatar = (RoundedImageView) v.findViewById(R.id.icon_lay);
            holder.authorName = (TextView) v.findViewById(R.id.post_author_name);
            holder.replyTime = (TextView) v.findViewById(R.id.post_reply_time);
            holder.floorNumber = (TextView) v.findViewById(R.id.post_reply_floornumber);
            holder.topicTitle = (TextView) v.findViewById(R.id.topic_title);
            holder.contentLayout = (LinearLayout) v.findViewById(R.id.post_content);
            holder.attachLayout = (LinearLayout) v.findViewById(R.id.post_attach);
            
            holder.onlineStatus = (ImageView) v.findViewById(R.id.onlineStatus);
            holder.approveIcon = (ImageView) v.findViewById(R.id.approve);
            
            holder.likeIcon = (ImageView) v.findViewById(R.id.like_icon);

            // The author and time paint flags are captured once at inflation so that later binds
            // can undo the deleted-post styling.
            holder.authorPaintFlags = holder.authorName.getPaintFlags();
            holder.replyTimePaintFlags = holder.replyTime.getPaintFlags();
            holder.editReason = (TextView) v.findViewById(R.id.edit_reason);
            holder.tapatalkIcon = (ImageView) v.findViewById(R.id.tapatalk_icon);

            holder.quoteIcon = (ImageView) v.findViewById(R.id.quote_icon);
            holder.likeIcon = (ImageView) v.findViewById(R.id.like_icon);
            holder.thankIcon = (ImageView) v.findViewById(R.id.thank_icon);
            holder.followIcon = (ImageView) v.findViewById(R.id.follow_icon);
            holder.likeUserList = (TextView) v.findViewById(R.id.likeuser_list);
            holder.thankUserList = (TextView) v.findViewById(R.id.thankuser_list);
            holder.vipIcon = (ImageView) v.findViewById(R.id.vip_icon);
         
            // Quote and like icons start visible on a fresh row; the branches below hide them
            // where needed.
            holder.quoteIcon.setVisibility(View.VISIBLE);
            holder.likeIcon.setVisibility(View.VISIBLE);

            v.setTag(holder);
        }
        // Deleted posts get gray text and the 0x10 paint flag on author and time. Other posts get
        // their captured flags back, because the same recycled view may have shown a deleted post
        // before. The author's color is then overwritten by the theme call below.
        if (data.isDeleted) {
            holder.authorName.setTextColor(Color.GRAY);
            holder.replyTime.setTextColor(Color.GRAY);
            holder.authorName.setPaintFlags(holder.authorName.getPaintFlags() | 0X00000010);
            holder.replyTime.setPaintFlags(holder.replyTime.getPaintFlags() | 0X00000010);
        } else {
            holder.authorName.setPaintFlags(holder.authorPaintFlags);
            holder.replyTime.setPaintFlags(holder.replyTimePaintFlags);
        }
        // A non-empty display name wins over the login name, and the same rule gives authorName
        // for the profile listeners further down.
        if (!StringUtil.isEmpty(data.authorDisplayName)) {
            holder.authorName.setText(data.authorDisplayName);
        } else {
            holder.authorName.setText(data.authorName);
        }
        ThemeHelper.setTextColorForTheme(activity, holder.authorName);
        if (data.isOnline) {
            holder.onlineStatus.setVisibility(View.VISIBLE);
            holder.onlineStatus.setImageResource(R.drawable.online);
        } else {
            holder.onlineStatus.setVisibility(View.GONE);
        }
        // A post that is not yet approved shows the waiting icon.
        if (!data.isApprove) {
            holder.approveIcon.setVisibility(View.VISIBLE);
            holder.approveIcon.setImageResource(R.drawable.topic_wait);
        } else {
            holder.approveIcon.setVisibility(View.GONE);
        }

        // floorNumber 12 shows as "#12" and hides the title, while floorNumber 1 shows the first
        // entry of the fragment's topicTitles.
        int i = floorNumber;
        holder.floorNumber.setText("#" + String.valueOf(i));
        // only the first post shows the topic title
        TextView titleView = holder.topicTitle;
        if (i == 1) {
            titleView.setVisibility(View.VISIBLE);
            // This runs outside the try, so threadDetail has to be set and hold at least one title
            // whenever a first-floor row is bound.
            titleView.setText(threadDetail.topicTitles.get(0));
        } else {
            titleView.setVisibility(View.GONE);
        }
        
        // A zero timeStamp means there is no numeric time, so the server's preformatted replyTime
        // text is shown as is. Otherwise the user's time setting picks absolute or smart
        // formatting.
        if (data.timeStamp != 0) {
            if (!TimeFormatSettingsFragment.isShowSmartTime(activity)) {
                holder.replyTime.setText(StringUtil.formatTime(activity, (data.timeStamp)));
            } else {
                holder.replyTime.setText(StringUtil.formatSmartTime(activity, data.timeStamp));
            }
        } else {
            holder.replyTime.setText(data.replyTime);
        }
        // On touch down the listener only invalidates the user info area and returns false, so the
        // event is not consumed and normal click handling goes on.
        v.findViewById(R.id.userinfo_layout).setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    v.invalidate();
                }
                return false;
            }
        });

        try {
            // The edit note appears only when edit_time is non-zero. It joins the "last edit by"
            // string, the editor name, the smart-formatted edit time and, when a reason exists, ":
            // " plus the reason, then wraps the result in small italic HTML colored with
            // forum_title_color.
            if (data.edit_time != 0) {
                Resources resources = activity.getResources();
                String editInfo = resources.getString(R.string.edit_reason_last_edit_by)
                        + data.edit_name + " " + StringUtil.formatSmartTime(activity, data.edit_time)
                        + (data.edit_reason == null ? "" : (": " + data.edit_reason));
                holder.editReason.setText(Html.fromHtml("<small><i><font color=\"" + resources.getColor(R.color.forum_title_color) + "\">" + editInfo
                        + "</font><i></small>"));
                holder.editReason.setVisibility(View.VISIBLE);
            } else {
                holder.editReason.setVisibility(View.GONE);
            }

            // bindPostContent builds the body only on the first bind of this PostData; after that
            // it just moves the cached layout into this row.
            bindPostContent(holder, data, position);

            // The attach layout is owned by the PostData and a view can have only one parent, so
            // it is detached from whichever row held it before it is added here.
            if (data.attach != null && data.attach.getChildCount() > 0) {
                if (data.attach.getParent() != null) {
                    ((LinearLayout) data.attach.getParent()).removeView(data.attach);
                }
                holder.attachLayout.addView(data.attach);
            }

            // highlightPost reads the fragment's post selection, so threadDetail must be set by
            // now.
            highlightPost(v, data);

            // The final local shadows the field and is the reference the listener classes below
            // capture.
            final Activity activity = this.activity;
            String url = data.icon_url;
            // On a slow connection the slow-connection avatar setting decides; otherwise the
            // discussion-view avatar setting does. Hiding the avatar also hides the online dot,
            // overriding the online check made earlier.
            if (StringUtil.isSlowConnection(activity)) {
                if (SlowConnectionSettingsFragment.isSlowConnAvatarShown(activity)) {
                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.onlineStatus.setVisibility(data.isOnline ? View.VISIBLE : View.GONE);
                    ImageHelper.displayAvatar(activity, forumStatus.getUrl(), url, holder.avatar);
                } else {
                    holder.avatar.setVisibility(View.GONE);
                    holder.onlineStatus.setVisibility(View.GONE);
                }
            } else {
                if (EditDiscussionViewSettingsFragment.isUserAvatarShown(activity)) {
                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.onlineStatus.setVisibility(data.isOnline ? View.VISIBLE : View.GONE);
                    ImageHelper.displayAvatar(activity, forumStatus.getUrl(), url, holder.avatar);
                } else {
                    holder.avatar.setVisibility(View.GONE);
                    holder.onlineStatus.setVisibility(View.GONE);
                }
            }
            final String authorName = !StringUtil.isEmpty(data.authorDisplayName) ? data.authorDisplayName : data.authorName;
            ProfileOpener opener = new ProfileOpener(activity);
            UserInfo userInfo = new UserInfo();
            userInfo.setUsername(authorName);
            userInfo.setUserid(data.getAuthorId());
            userInfo.setUserAvatarUrl(data.icon_url);
            // Avatar and name get separate listeners built from the same UserInfo, so both open
            // the same profile.
            holder.avatar.setOnClickListener(opener.getAvatarClickListener(userInfo, forumStatus, forumStatus.tapatalkForum, "", false));
            holder.authorName.setOnClickListener(opener.getAvatarClickListener(userInfo, forumStatus, forumStatus.tapatalkForum, "", false));

            // Quote is hidden when the thread disables it on vB forums or the topic does not
            // accept replies; guests never see it either.
            if ((threadDetail.disableQuoteOnVb && forumStatus.isVB()) || !threadDetail.topic.isCanReply()) {
                holder.quoteIcon.setVisibility(View.GONE);
            } else {
                if (forumStatus.isLogin()) {
                    holder.quoteIcon.setVisibility(View.VISIBLE);
                    holder.quoteIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // quoteEnabled is cleared before quoting, so a second tap starts no
                           // second quote until the flag is set true again.
                           if (threadDetail.quoteEnabled) {
                               threadDetail.quoteEnabled = false;
                               TapatalkTracker.getInstance();
                               TapatalkTracker.trackEvent("Quote", TrackerType.ALL);
                               data.actionQuote();
                           }

                        }
                    });
                } else {
                    holder.quoteIcon.setVisibility(View.GONE);
                }
            }
            // The Tapatalk and VIP icons are only updated inside this branch, and only when a
            // follow bean exists for the author.
            if (StringUtil.isFollowHidden(activity)) {
                holder.followIcon.setVisibility(View.GONE);
            } else {
                // A logged-in user sees no follow icon on their own posts; the two user IDs are
                // compared ignoring case.
                if (forumStatus.isLogin() && forumStatus.tapatalkForum.getUserId().equalsIgnoreCase(data.getAuthorId())) {
                    holder.followIcon.setVisibility(View.GONE);
                } else {
                    holder.followIcon.setVisibility(View.VISIBLE);
                }
                // Follow state comes from the adapter's map keyed by author ID. With no entry, the
                // icon keeps whatever image the row had, and the click listener below does
                // nothing.
                final ProfilesCheckFollowBean bean = (ProfilesCheckFollowBean) adapter.getFollowStatusMap().get(data.getAuthorId());
                if (bean != null) {
                    // When bean.isTid() is true and the target is blocked in chat, the follow icon
                    // is hidden; in every other case the image reflects is_following.
                    if (bean.isTid()) {
                        if (ChatBlockManager.getInstance(activity).isBlocked(bean.getTarget_au_id())) {
                            holder.followIcon.setVisibility(View.GONE);
                        } else {
                            setFollowIcon(bean.isIs_following(), holder.followIcon);
                        }
                    } else {
                        setFollowIcon(bean.isIs_following(), holder.followIcon);
                    }
                    if (bean.isTid()) {
                        holder.tapatalkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.tapatalkIcon.setVisibility(View.GONE);
                    }

                    // A non-empty VIP status other than "0" replaces the tapatalk icon with the
                    // VIP icon.
                    if (!StringUtil.isEmpty(bean.getVipStatus()) && !bean.getVipStatus().equals("0")) {
                        holder.tapatalkIcon.setVisibility(View.GONE);
                        holder.vipIcon.setVisibility(View.VISIBLE);
                        VipIconHelper.showVipIcon(activity, holder.vipIcon);
                    } else {
                        holder.vipIcon.setVisibility(View.GONE);
                    }
                }
                // The bean's cached state is flipped before notifyDataSetChanged, so the rebind
                // shows the new icon without waiting for the server.
                holder.followIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (bean != null) {
                            if (bean.isIs_following()) {
                                bean.setIs_following(false);
                                FollowAction.unfollow(activity,
                                        forumStatus.getForumId(), data.getAuthorId(),
                                        bean.getTarget_au_id(), null);
                            } else {
                                // The follow call passes the post's login name rather than the
                                // display name, together with the signed-in account's auid as a
                                // string.
                                FollowAction.follow(activity, forumStatus.getForumId(),
                                        data.getAuthorId(), bean.getTarget_au_id(),
                                        data.authorName, 0, String.valueOf(AccountManager.getInstance(activity).getAuid()), null);
                                bean.setIs_following(true);
                                // Following, but not unfollowing, also sends a ForumProfileRequest
                                // when the bean allows forum profiles.
                                if (bean.isForumProfileEnable()) {
                                    ForumProfileRequest request = new ForumProfileRequest(activity, data.authorName, bean.getTarget_au_id(), bean.getDisplay_name());
                                    request.execute();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            // Both icons show only when the post can be liked or is already liked, and also can be
            // thanked or is already thanked. Otherwise the else branch merges them into one like
            // icon and one counter.
            if ((data.canLike || data.isLike()) && (data.canThank || data.isThank())) {
                holder.thankIcon.setVisibility(View.VISIBLE);
                holder.likeIcon.setVisibility(View.VISIBLE);

                if (data.isThank()) {
                    holder.thankIcon.setImageResource(R.drawable.post_thanked);
                } else {                                                  
                    holder.thankIcon.setImageResource(R.drawable.post_thank);
                }

                if (data.isLike()) {
                    holder.likeIcon.setImageResource(R.drawable.post_liked);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.post_like);
                }

                // Thanking is one-way: a tap does nothing when the post is already thanked or
                // cannot be thanked.
                holder.thankIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.isCanThank() && !data.isThank()) {
                            data.discussionviewThankAction();
                        }
                    }
                });

                // Like toggles: an unliked post gets liked and a liked post gets unliked.
                holder.likeIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!data.isLike()) {
                            data.discussionviewLikeAction();
                        } else {
                            data.unlikePost();
                        }
                    }
                });

                if (data.getThanksUsers().size() > 0) {
                    holder.thankUserList.setVisibility(View.VISIBLE);
                    
                } else {
                    holder.thankUserList.setVisibility(View.GONE);
                }
                
                if (data.getLikeUsers().size() > 0) {
                    holder.likeUserList.setVisibility(View.VISIBLE);
                } else {
                    holder.likeUserList.setVisibility(View.GONE);
                }
                
                // Counts use the singular word only at exactly 1. For example, 3 thanks give "3 "
                // plus the uppercased plural thanks string.
                int likeCount = data.getLikeUsers().size();
                int thankCount = data.getThanksUsers().size();

                // A zero count leaves the old text in place, but that counter was already hidden
                // above.
                if (likeCount > 0) {
                    setLikeCountText(holder.likeUserList, likeCount);
                }
                if (thankCount > 0) {
                    if (thankCount == 1) {
                        holder.thankUserList.setText(thankCount + " " + activity.getString(R.string.thank).toUpperCase());
                    } else {
                        holder.thankUserList.setText(thankCount + " " + activity.getString(R.string.thanks).toUpperCase());
                    }
                }

                // A counter turns blue when the current user took that action, and otherwise gets
                // a gray that depends on the theme.
                if (data.isLike()) {
                    holder.likeUserList.setTextColor(activity.getResources().getColor(R.color.background_blue_l));
                } else {
                    holder.likeUserList.setTextColor(ThemeSettings.isLightTheme(activity)? activity.getResources().getColor(R.color.text_gray_99): activity.getResources().getColor(R.color.text_gray_a8));
                }
                
                if (data.isThank()) {
                    holder.thankUserList.setTextColor(activity.getResources().getColor(R.color.background_blue_l));
                } else {
                    holder.thankUserList.setTextColor(ThemeSettings.isLightTheme(activity)? activity.getResources().getColor(R.color.text_gray_99): activity.getResources().getColor(R.color.text_gray_a8));
                }
                
                // Opens FollowListActivity with the forum status, the user's formatted ID, the
                // list type, and the like users with their count.
                holder.likeUserList.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FollowListActivity.class);
                        intent.putExtra("follow_list_forumstatus", forumStatus);
                        intent.putExtra("self_forum_user_id", StringUtil.formatUserId(forumStatus.getUserId()));
                        intent.putExtra("follow_list_type", FollowListType.LIKES_LIST);
                        intent.putExtra("follow_list_user_map", data.getLikeUsers());
                        intent.putExtra("follow_list_item_count", data.getLikeUsers().size());
                        activity.startActivity(intent);                  
                    }
                });
                
                // Opens the same screen, with the same list type, for the thanks users and their
                // count.
                holder.thankUserList.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FollowListActivity.class);
                        intent.putExtra("follow_list_forumstatus", forumStatus);
                        intent.putExtra("self_forum_user_id", StringUtil.formatUserId(forumStatus.getUserId()));
                        intent.putExtra("follow_list_type", FollowListType.LIKES_LIST);
                        intent.putExtra("follow_list_user_map", data.getThanksUsers());
                        intent.putExtra("follow_list_item_count", data.getThanksUsers().size());
                        activity.startActivity(intent);      
                    }
                });
            } else {
                // A recycled row may still show the separate thank icon and counter.
                holder.thankIcon.setVisibility(View.GONE);
                holder.thankUserList.setVisibility(View.GONE);
                // One counter stands for both actions: likes are counted when there are any, else
                // thanks. For example, 0 likes and 2 thanks show 2 with the plural like word.
                if (data.getLikeUsers().size() > 0 || data.getThanksUsers().size() > 0) {
                	holder.likeUserList.setVisibility(View.VISIBLE);
                	
                    // likeCount is final because the listener below reuses the bind-time value to
                    // choose which user list to open.
                    final int likeCount = data.getLikeUsers().size();
                    int thankCount = data.getThanksUsers().size();

                    if (likeCount > 0) {
                        setLikeCountText(holder.likeUserList, likeCount);
                    } else if (thankCount > 0) {
                        setLikeCountText(holder.likeUserList, thankCount);
                    }
                   
                    // The merged counter is highlighted when the user has either liked or thanked
                    // the post.
                    if (data.isLike() || data.isThank()) {
                        holder.likeUserList.setTextColor(activity.getResources().getColor(R.color.background_blue_l));
                    } else {
                        holder.likeUserList.setTextColor(ThemeSettings.isLightTheme(activity)? activity.getResources().getColor(R.color.text_gray_99): activity.getResources().getColor(R.color.text_gray_a8));
                    }

                    holder.likeUserList.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, FollowListActivity.class);
                            intent.putExtra("follow_list_forumstatus", forumStatus);
                            intent.putExtra("self_forum_user_id", StringUtil.formatUserId(forumStatus.getUserId()));
                            intent.putExtra("follow_list_type", FollowListType.LIKES_LIST);

                            if (likeCount > 0) {
                                intent.putExtra("follow_list_user_map", data.getLikeUsers());
                                intent.putExtra("follow_list_item_count", data.getLikeUsers().size());
                            } else {
                                intent.putExtra("follow_list_user_map", data.getThanksUsers());
                                intent.putExtra("follow_list_item_count", data.getThanksUsers().size());
                            }
                            activity.startActivity(intent);

                        }
                    });
                    
                } else {
                	holder.likeUserList.setVisibility(View.GONE);
                }
                
                // The merged icon appears only for a logged-in user whose post supports Tapatalk
                // likes, can be liked or thanked, or already carries their like or thank.
                boolean isShowLikeORThank = false;
                if (forumStatus.isLogin()) {
                    if (data.isSupportTapatalkLike() || data.isCanLike() || data.isCanThank()) {
                        isShowLikeORThank = true;
                    } else if (data.isLike() || data.isThank()) {
                        isShowLikeORThank = true;
                    }
                }
                if (!isShowLikeORThank) {
                    holder.likeIcon.setVisibility(View.GONE);
                } else {
                    holder.likeIcon.setVisibility(View.VISIBLE);
                
                    // The filled image stands for either a like or a thank.
                    if (data.isLike() || data.isThank()) {
                        holder.likeIcon.setImageResource(R.drawable.post_liked);
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.post_like);
                    }

                    // A tap tries, in order, a Tapatalk like, a forum like, then a forum thank. A
                    // Tapatalk like toggles the local like list and sends flag 1 to add or 0 to
                    // remove; a forum like toggles; a thank can only be added.
                    holder.likeIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.isSupportTapatalkLike()) {
                                int flag;
                                if (data.isLike()) {
                                    flag = 0;
                                    data.removeLikeuser();
                                } else {
                                    flag = 1;
                                    data.addLikeUser();
                                }
                                TapatalkLikeAction.send(activity, data.getTapatalkLikeParameter(flag));
                            } else if (data.isCanLike()) {
                                if (!data.isLike()) {
                                    data.discussionviewLikeAction();
                                } else {
                                    data.unlikePost();
                                }
                            } else if (data.isCanThank()) {
                                if (!data.isThank()) {
                                    data.discussionviewThankAction();
                                }
                            } 
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
        // The row is invalidated and returned even when binding threw inside the try.
        v.invalidate();
        return v;
    }

    /**
     * Gives the row the theme's selected background when its post ID matches any post in the
     * fragment's selection, and a transparent one otherwise. When nothing is selected while an
     * action mode is open, that mode is finished here, so binding after the last deselection ends
     * it.
     */
    private void highlightPost(View convertView, PostData pd) {
        
        boolean isLocate = false;
        if (threadDetail.postSelection.selectedPosts != null) {
            // The loop keeps scanning after a match; a single match is enough to highlight.
            for (int i = 0; i < threadDetail.postSelection.selectedPosts.size(); i++) {
                int postid = threadDetail.postSelection.selectedPosts.get(i).getPostId();
                if (postid == pd.getPostId()) {
                    isLocate = true;
                }
            }
        }
        if (isLocate) {
            ThemeHelper.setViewBackground(activity, convertView);
        } else {
            if (threadDetail.postSelection.actionMode != null){
                if (threadDetail.postSelection.selectedPosts.size() == 0){
                    threadDetail.postSelection.actionMode.finish();
                }
            }
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
        
    }
    
    /**
     * Builds the post body once and caches it on the PostData: a full-width vertical LinearLayout
     * holding each non-null view that PostViewBuilder makes from pd.posts. Later binds skip
     * building and only move the cached layout into this row, detaching it from its previous
     * parent first.
     */
    private void bindPostContent(PostViewHolder holder, PostData pd, int position) {
        if (pd.postContent == null) {
            pd.postContent = new LinearLayout(activity);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pd.postContent.setLayoutParams(ll);
            pd.postContent.setOrientation(LinearLayout.VERTICAL);

            PostViewBuilder viewBuilder = new PostViewBuilder(activity, adapter, forumStatus);
            View[] views = viewBuilder.buildViews(pd.posts, pd, position, false);
            for (int i = 0; i < views.length; i++) {
                if (views[i] != null) {
                    pd.postContent.addView(views[i]);
                }
            }

            // Arrays.sort reorders pd.attachments in place before AttachmentHelper adds them, and
            // this happens only on the first build.
            if (pd.attachments != null) {
                Arrays.sort(pd.attachments, attachmentComparator);
                AttachmentHelper.addAttachments(activity, forumStatus, adapter, pd.attachments, pd);
            }
        }
        if (pd.postContent.getParent() != null) {
            ((LinearLayout) pd.postContent.getParent()).removeView(pd.postContent);
        }
        holder.contentLayout.addView(pd.postContent);
    }

    /**
     * Writes the count followed by the uppercased like word, singular only at exactly 1. Every
     * caller passes a positive count.
     */
    private void setLikeCountText(TextView textView, int count) {
        if (count == 1) {
            textView.setText(count + " " + activity.getString(R.string.like).toUpperCase());
        } else {
            textView.setText(count + " " + activity.getString(R.string.likes).toUpperCase());
        }
    }

    /**
     * Picks the followed or follow image from flag; visibility is left to the caller.
     */
    private static void setFollowIcon(boolean flag, ImageView imageView) {
        if (flag){
            imageView.setImageResource(R.drawable.profile_followed);
        } else {
            imageView.setImageResource(R.drawable.profile_follow);
        }
    }
}
