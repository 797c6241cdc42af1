/*
 * Binds each ConversationData message to a reusable row view in a conversation's message list.
 * getView fills the row from the message and its participant, builds the message body once and
 * caches it on the message object, then moves that cached view into whichever row currently shows
 * it. Follow state comes from the owning fragment's followCheckMap; a tap on the follow icon flips
 * that state locally, sends the request, and calls notifyDataSetChanged so the rows rebind.
 * preloadImages starts downloads for the rows' finished images, and ImageCleanupTask later
 * releases those same images and clears the list.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.FollowAction;
import com.syledor.tapatalkpro.adapter.post.PostViewBuilder;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.AttachmentHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.chat.ChatBlockManager;
import com.syledor.tapatalkpro.request.ForumProfileRequest;
import com.syledor.tapatalkpro.settings.EditDiscussionViewSettingsFragment;
import com.syledor.tapatalkpro.settings.SlowConnectionSettingsFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.ConversationMultiSelect;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.imagedownload.TapatalkCustomImageView;
import com.syledor.tools.imagedownload.ImageBatchDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ConversationAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because getView, loadAvatar and preloadImages cast it to Activity.
     */
    Context context;
    ForumStatus forumStatus;
    public int pageSize;
    public int pageNumber;
    /**
     * Set to true by preloadImages once any batch download starts; this class never sets it back
     * to false.
     */
    public boolean imagesLoading = false;
    /**
     * Read once in the constructor, so a change to the avatar setting only takes effect for a
     * newly created adapter.
     */
    private boolean avatarsDisabled = false;
    /**
     * Keyed by message author id; the follow icon's click handler stores the toggled bean here.
     */
    HashMap<String, ProfilesCheckFollowBean> followStatusMap = new HashMap<String, ProfilesCheckFollowBean>();
    /**
     * Shared with ImageCleanupTask, which reads and clears it directly; it must be set through
     * setConversations before the list view asks for a count, or getCount fails on null.
     */
    List<ConversationData> conversations;

    /**
     * Supplies the follow-check map, the conversation title and loadedStartIndex; when null, the
     * floor number, the title and all follow handling are skipped.
     */
    ConversationDetailFragment conversationFragment;

    public ConversationAdapter(Context context, ForumStatus forumStatus, ConversationDetailFragment fragment) {
        this.context = context;
        this.forumStatus = forumStatus;
        if (fragment != null) {
            this.conversationFragment = fragment;
        }
        avatarsDisabled = StringUtil.isAvatarsDisabled(this.context);

    }

    public void setConversations(List<ConversationData> conversationList) {
        this.conversations = conversationList;
    }

    public List<ConversationData> getConversations() {
        return conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an id is not stable across a reload of the list.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        final ConversationData data = conversations.get(position);

        // Reuses convertView when one is given; the holder with the row's child views is stored as
        // the row's tag.
        View rowView = ConversationItemView.inflate(convertView, context);
        final ConversationItemHolder holder = (ConversationItemHolder) rowView.getTag();


        holder.selectButton.setVisibility(View.VISIBLE);
        holder.extraIcon.setVisibility(View.GONE);

        // A zero timestamp means the numeric time is absent, so the post_time string is parsed
        // instead.
        if (data.getTimestamp() != 0) {
            holder.time.setText(StringUtil.formatTime(context, data.getTimestamp()));
        } else {
            holder.time.setText(StringUtil.formatTime(context, StringUtil.parseTime(data.getPost_time())));
        }

        final Participant participant;
        // A message without a participant gets a placeholder with the localized no-participant
        // name and no icon, so the click listeners and the follow lookup below always have a
        // participant object.
        if (data.getParticipant() == null) {
            participant = new Participant();
            participant.setIcon(null);
            participant.setIcon_url(null);
            participant.setUserName(context.getResources().getString(
                    R.string.conversation_no_participant_name));
            holder.userName.setText(participant.getUserName());
            loadAvatar((Activity) context, holder.avatar, participant.getIcon_url());
        } else {
            participant = data.getParticipant();
            holder.userName.setText(participant.getUserName());
            loadAvatar((Activity) context, holder.avatar, participant.getIcon_url());
        }

        // Tapping the avatar or the name opens the same profile, built from the participant's
        // name, id and icon URL.
        ProfileOpener listener = new ProfileOpener((Activity) context);
        UserInfo userinfo = new UserInfo();
        userinfo.initUserInfo(participant.getUserName(), participant.getUserId(), participant.getIcon_url());
        holder.avatar.setOnClickListener(listener.getAvatarClickListener(userinfo, forumStatus, forumStatus.tapatalkForum, "", false));
        holder.userName.setOnClickListener(listener.getAvatarClickListener(userinfo, forumStatus, forumStatus.tapatalkForum, "", false));

        if (null != conversationFragment) {
            // Floor numbers count on from the fragment's loadedStartIndex: with loadedStartIndex
            // 20, position 0 shows #21.
            holder.floorNumber.setText("#" + (position + 1 + conversationFragment.loadedStartIndex));


            String conversationTitle = conversationFragment.conversationTitle;
            int postNumber = position + 1 + conversationFragment.loadedStartIndex;
            TextView postTitle = holder.title;
            // only the first post shows the title
            if (postNumber == 1 && !StringUtil.isEmpty(conversationTitle)) {
                postTitle.setVisibility(View.VISIBLE);
                postTitle.setText(conversationTitle);
            } else {
                postTitle.setVisibility(View.GONE);
            }
        }

        // Hidden by default; shown again below only when a follow-check bean marks the user as
        // tid.
        holder.tidBadge.setVisibility(View.GONE);

        // The body is built only the first time this message is bound and is kept on the data
        // object, so later binds reuse the same views instead of rebuilding them.
        if (data.getPostContent() == null) {
            data.setPostContent(new LinearLayout(context));
            data.getPostContent().setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            data.getPostContent().setOrientation(LinearLayout.VERTICAL);

            // Null entries returned by the builder are skipped.
            View[] postViews = new PostViewBuilder(
                    (Activity) context, null, forumStatus).buildViews(data.getPosts(), data, position, false);
            for (int i = 0; i < postViews.length; i++) {
                if (postViews[i] != null) {
                    data.getPostContent().addView(postViews[i]);
                }
            }
            if (data.getObj_attachment() != null) {
                // Attachments are sorted with the message's own comparator before AttachmentHelper
                // adds them for this message.
                Arrays.sort(data.getObj_attachment(), data.comp);
                AttachmentHelper.addAttachments((Activity) context, forumStatus, this, data.getObj_attachment(), data);
            }
        }

        // An Android view can have only one parent, so the cached attachment view is detached from
        // its previous row before being added here; an attachment view with no children is not
        // added.
        if (data.getAttach() != null && data.getAttach().getChildCount() > 0) {
            if (data.getAttach().getParent() != null) {
                ((LinearLayout) data.getAttach().getParent()).removeView(data.getAttach());
            }
            holder.attachmentLayout.addView(data.getAttach());
        }
        // The same detach-then-add rule applies to the cached body; its previous parent is cast to
        // LinearLayout.
        if (data.getPostContent().getParent() != null) {
            ((LinearLayout) data.getPostContent().getParent()).removeView(data.getPostContent());
        }

        holder.contentLayout.addView(data.getPostContent());

        // Makes sure the body ends up inside this row's content layout, moving it there otherwise.
        if (data.getPostContent().getParent() != null) {
            if (!data.getPostContent().getParent().equals(holder.contentLayout)) {
                ((LinearLayout) data.getPostContent().getParent()).removeView(data.getPostContent());
                holder.contentLayout.addView(data.getPostContent());
            }
        } else {
            holder.contentLayout.addView(data.getPostContent());
        }

        if (!avatarsDisabled) {
            // No follow icon on the signed-in user's own messages.
            if (forumStatus.tapatalkForum.getUserId().equals(data.getMsg_author_id())) {
                holder.followIcon.setVisibility(View.GONE);
            } else {
                holder.followIcon.setVisibility(View.VISIBLE);
            }
            if (null != conversationFragment) {
                // The follow state is looked up by the participant's user id in the map the
                // fragment fills; without an entry only the visibility set above applies.
                final ProfilesCheckFollowBean bean = conversationFragment.followCheckMap.get(participant.getUserId());
                if (bean != null) {
                    if (bean.isTid()) {
                        // For a tid user the icon is hidden when that user's account id is blocked
                        // in chat.
                        if (!ChatBlockManager.getInstance(context).isBlocked(bean.getTarget_au_id())) {
                            setFollowIcon(bean.isIs_following(), holder.followIcon);
                        } else {
                            holder.followIcon.setVisibility(View.GONE);
                        }
                    } else {
                        setFollowIcon(bean.isIs_following(), holder.followIcon);
                    }

                    if (bean.isTid()) holder.tidBadge.setVisibility(View.VISIBLE);
                    else holder.tidBadge.setVisibility(View.GONE);

                    // A vip status other than empty or "0" replaces the tid badge with the vip
                    // badge, so at most one badge shows.
                    if (!StringUtil.isEmpty(bean.getVipStatus()) && !bean.getVipStatus().equals("0")) {
                        holder.tidBadge.setVisibility(View.GONE);
                        holder.vipBadge.setVisibility(View.VISIBLE);
                    } else {
                        holder.vipBadge.setVisibility(View.GONE);
                    }
                }

                // The listener captures this bind's bean; with a null bean the tap does nothing.
                holder.followIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != bean) {
                            if (bean.isIs_following()) {
                                // unfollow
                                FollowAction.unfollow(context, forumStatus.getForumId(), data.getMsg_author_id(),
                                        bean.getTarget_au_id(), null);
                                // The flag changes locally right after the request call, without
                                // waiting for its result, so the icon flips on the rebind
                                // triggered below.
                                bean.setIs_following(false);
                            } else {
                                // follow
                                FollowAction.follow(
                                        context,
                                        forumStatus.getForumId(), data.getMsg_author_id(), bean.getTarget_au_id(), participant.getUserName(), 0,
                                        String.valueOf(AccountManager.getInstance(context).getAuid()), null);
                                bean.setIs_following(true);
                                // When the target has forum profiles enabled, following also sends
                                // a forum profile request with the display name.
                                if (bean.isForumProfileEnable()) {
                                    ForumProfileRequest request = new ForumProfileRequest(context,participant.getUserName(),
                                            bean.getTarget_au_id(),bean.getDisplay_name());
                                    request.execute();
                                }
                            }
                            followStatusMap.put(data.getMsg_author_id(), bean);
                            // Rebinds the rows so setFollowIcon shows the new state.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        // the select button is only shown when PMs can be sent
        if (forumStatus.isCanSendPm()) {
            holder.selectButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (null != conversationFragment) {

                        // Starts multi-select with this message; without a fragment the tap does
                        // nothing.
                        new ConversationMultiSelect(conversationFragment, forumStatus).start(data);
                    }

                }
            });
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }
        // Show mode highlights the row with a blue that depends on the light or dark theme; other
        // rows get the standard item background.
        if (data.isShowMode()) {
            if (ThemeSettings.isLightTheme(context)) {
                rowView.setBackgroundColor(context.getResources()
                        .getColor(R.color.blue_d4f3fe));
            } else {
                rowView.setBackgroundColor(context.getResources()
                        .getColor(R.color.blue_376f83));
            }
        } else {
            rowView.setBackgroundDrawable(StringUtil.getItemBackground(context));
        }

        return rowView;
    }

    /**
     * Picks the followed or the follow drawable from the flag.
     */
    private static void setFollowIcon(boolean isfollow, ImageView followIcon) {
        if (isfollow) {
            followIcon.setImageResource(R.drawable.profile_followed);
        } else {
            followIcon.setImageResource(R.drawable.profile_follow);
        }
    }

    /**
     * Slow connections use the slow-connection avatar setting and other connections the discussion
     * view setting; either way a hidden avatar is set GONE, and a shown one loads iconUrl over a
     * placeholder matching the theme.
     */
    private static void loadAvatar(Activity activity, ImageView avatar, String iconUrl) {
        if (StringUtil.isSlowConnection(activity)) {
            if (SlowConnectionSettingsFragment.isSlowConnAvatarShown(activity)) {
                avatar.setVisibility(View.VISIBLE);
                int defRes = !ThemeSettings.isLightTheme(activity) ?
                        R.drawable.default_avatar_dark : R.drawable.default_avatar;
                ImageHelper.displayImageWithPlaceholder(iconUrl, avatar, defRes);
            } else {
                avatar.setVisibility(View.GONE);
            }
        } else {
            if (EditDiscussionViewSettingsFragment.isUserAvatarShown(activity)) {
                avatar.setVisibility(View.VISIBLE);
                int defRes = !ThemeSettings.isLightTheme(activity) ?
                        R.drawable.default_avatar_dark : R.drawable.default_avatar;
                ImageHelper.displayImageWithPlaceholder(iconUrl, avatar, defRes);
            } else {
                avatar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a batch download of the finished images of each message row. imagesLoading is set
     * only when some batch actually starts.
     */
    public void preloadImages() {
        for (int i = 0; i < conversations.size(); i++) {
            // An exception from any row is swallowed, so the remaining rows are still processed.
            try {
                if (conversations.get(i) != null) {
                    ArrayList<TapatalkCustomImageView> downloadImageList = new ArrayList<TapatalkCustomImageView>();
                    ArrayList<ImageBean> imageBeans = conversations.get(i).getImageBeansFinished();
                    for (int j = 0; j < imageBeans.size(); j++) {
                        downloadImageList.add(imageBeans.get(j).imageView);
                    }
                    // Each row with at least one finished image starts its own batch download.
                    if (downloadImageList.size() > 0) {
                        imagesLoading = true;
                        ImageBatchDownloader.downloadImages(downloadImageList, (Activity) context, false);
                    }

                }
            } catch (Exception error) {

            }

        }
    }
}
