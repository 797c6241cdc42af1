/*
 * Binds Topic data into the views of a discussion card. getView serves forum topic lists: it
 * reuses or inflates the card view and fills the status icons, summary, counts and action buttons.
 * bindCard and bindSearchCard serve feed and search cards: each starts with bindCardContent for
 * the shared header, title, content and counts, then adds the follow badge and the last reply
 * section. The three init methods look views up into an ItemViewHolder and set themed icons, so
 * they must have filled the holder before any bind runs. The rendered summary Spanned is cached on
 * each Topic, and author ids followed from a card tap are kept in followedAuthorIds so that later
 * binds show them as followed.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tracking.TrackLabels;
import com.syledor.tapatalkpro.action.AccountPostOpener;
import com.syledor.tapatalkpro.action.FollowAction;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumLoader;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicMoreDialog;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.HtmlImageGetter;
import com.syledor.tapatalkpro.bean.HtmlTagHandler;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.feed.FeedFragment;
import com.syledor.tapatalkpro.directory.search.SearchActionListener;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.settings.EditDiscussionCardSettingsFragment;
import com.syledor.tapatalkpro.settings.SlowConnectionSettingsFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.settings.TimeFormatSettingsFragment;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.ForumFollowHelper;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.TopicActionHandler;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * One helper serves every card of a list, so its followedAuthorIds state is shared by all the
 * cards it binds.
 */
public final class TopicCardHelper {
    /**
     * Used for theme lookups, resources, preference reads, image loading and opening screens from
     * card taps.
     */
    Activity activity;
    /**
     * Author ids followed by a tap on one of this helper's cards. It is checked ahead of the
     * topic's own follow flags, so every card by that author shows the followed icon. Ids can be
     * added more than once, which doesn't change the contains checks.
     */
    ArrayList<String> followedAuthorIds = new ArrayList<>();

    /**
     * The helper keeps no other state, so one instance can be created per list adapter and reused
     * for every row.
     */
    public TopicCardHelper(Activity activity) {
        this.activity = activity;
    }

    // Looks up the common card views and applies the themed icons.
    void initCardViews(View view, ItemViewHolder holder) {
        // Views outside the status strip are looked up from the whole card.
        holder.cardView = (CardView) view.findViewById(R.id.cardview_layout);
        holder.headerLayout = (RelativeLayout) view.findViewById(R.id.forum_or_user_info_layout);
        holder.imageView = (RoundedImageView) view.findViewById(R.id.forum_or_user_icon);
        holder.titleView = (TextView) view.findViewById(R.id.forum_or_user_name);
        holder.thumbView = (ImageView) view.findViewById(R.id.photo);
        holder.titleText = (TitleTextView) view.findViewById(R.id.title);
        holder.contentView = (ShortContentView) view.findViewById(R.id.content);
        holder.statusLayout = (RelativeLayout) view.findViewById(R.id.cardstatus_layout);
        // From here the lookups search only inside statusLayout, so these ids resolve to views
        // within the status strip and not elsewhere in the card.
        holder.dateView = (TextView) holder.statusLayout.findViewById(R.id.time);
        holder.arrowView = (ImageView) holder.statusLayout.findViewById(R.id.subforum_point);
        holder.countView = (TextView) holder.statusLayout.findViewById(R.id.subforum_name);
        holder.linkIconView = (ImageView) holder.statusLayout.findViewById(R.id.reply_point);
        holder.scoreView = (TextView) holder.statusLayout.findViewById(R.id.reply_number);
        holder.viewPointView = (ImageView) holder.statusLayout.findViewById(R.id.view_point);
        holder.viewNumberView = (TextView) holder.statusLayout.findViewById(R.id.view_number);
        holder.bottomLayout = (RelativeLayout) holder.statusLayout.findViewById(R.id.statusicon_layout);
        holder.statusIconView = (ImageView) holder.statusLayout.findViewById(R.id.point);
        holder.pinIconView = (ImageView) holder.statusLayout.findViewById(R.id.cardtag_icon);
        holder.voteIconView = (ImageView) view.findViewById(R.id.moreaction_icon);
        holder.favIconView = (ImageView) view.findViewById(R.id.markread_icon);
        holder.moreIconView = (ImageView) view.findViewById(R.id.cardtag_icon);
        holder.viewCountView = (TextView) view.findViewById(R.id.cardtag_name);
        // None of the bind methods sets these six images again, so they stay as set here for the
        // life of the holder.
        holder.voteIconView.setImageResource(ThemeHelper.getDrawableId("cardview_moreicon", activity));
        holder.favIconView.setImageResource(ThemeHelper.getDrawableId("cardview_markicon", activity));
        holder.linkIconView.setImageResource(ThemeHelper.getDrawableId("topic_point", activity));
        holder.arrowView.setImageResource(ThemeHelper.getDrawableId("topic_point", activity));
        holder.viewPointView.setImageResource(ThemeHelper.getDrawableId("topic_point", activity));
        holder.statusIconView.setImageResource(ThemeHelper.getDrawableId("topic_point", activity));
    }

    // Looks up the topic status icons and applies the themed icons.
    void initStatusIcons(View view, ItemViewHolder holder) {
        holder.newIconView = (ImageView) holder.statusLayout.findViewById(R.id.redirect_icon);
        holder.readIconView = (ImageView) holder.statusLayout.findViewById(R.id.lock_icon);
        holder.hotIconView = (ImageView) holder.statusLayout.findViewById(R.id.wait_icon);
        holder.attachIconView = (ImageView) holder.statusLayout.findViewById(R.id.stick_icon);
        holder.rankIconView = (ImageView) holder.statusLayout.findViewById(R.id.ann_icon);
        // Looked up from the whole card; getView shows it only for topics with new posts.
        holder.dividerView = view.findViewById(R.id.unread_tag);
        // pinIconView shows the following icon; getView makes it visible only for subscribed
        // topics.
        holder.pinIconView.setImageResource(ThemeHelper.getDrawableId("cardview_followingicon", activity));
        holder.newIconView.setImageResource(ThemeHelper.getDrawableId("topic_redirect", activity));
        holder.readIconView.setImageResource(ThemeHelper.getDrawableId("topic_locked", activity));
        holder.hotIconView.setImageResource(ThemeHelper.getDrawableId("topic_wait", activity));
        holder.attachIconView.setImageResource(ThemeHelper.getDrawableId("topic_sticky", activity));
        holder.rankIconView.setImageResource(ThemeHelper.getDrawableId("topic_ann", activity));
    }

    // Looks up the follow and last reply views and applies the themed icons.
    void initFollowViews(View view, ItemViewHolder holder) {
        holder.iconView = (ImageView) view.findViewById(R.id.feedcard_followpoint);
        holder.badgeView = (ImageView) view.findViewById(R.id.feedcard_followicon);
        // iconView is the small dot shown beside the follow badge; the bind methods show or hide
        // the two together.
        holder.iconView.setImageResource(ThemeHelper.getDrawableId("topic_point", activity));
        holder.lastReplyLayout = (RelativeLayout) view.findViewById(R.id.last_reply_author_layout);
        holder.lastReplyAvatarView = (RoundedImageView) view.findViewById(R.id.last_reply_author_icon);
        holder.lastReplyNameView = (TextView) view.findViewById(R.id.last_reply_author_name);
        holder.lastReplyIconView = (ImageView) view.findViewById(R.id.last_reply_author_point);
        holder.lastReplyFollowView = (ImageView) view.findViewById(R.id.last_reply_author_follow);
        holder.lastReplyContentView = (TextView) view.findViewById(R.id.last_reply_content);
        // The last reply views are only filled by bindCard, and only for LAST_REPLY feed topics.
        holder.lastReplyIconView.setImageResource(ThemeHelper.getDrawableId("topic_point", activity));
    }

    /**
     * Fills the parts shared by feed and search cards: feed-type icon, thumbnail, title, time,
     * content, reply count, forum or tag label and the header with its tap action. It first sets
     * three views to GONE so a recycled holder never keeps them from the previous topic.
     */
    private void bindCardContent(final ItemViewHolder holder, final Topic topic, final TopicParameterList list) {
        holder.statusIconView.setVisibility(View.GONE);
        holder.viewCountView.setVisibility(View.GONE);
        holder.moreIconView.setVisibility(View.GONE);

        String feedType = topic.getFeedType();
        // Account feeds (ACCOUNT and FOLLOWED_ACCOUNT) keep the status dot and feed-type icon
        // hidden. Other feeds pick the icon by type: INTEREST gets the interest icon, while a null
        // or unknown type falls through to the trending icon.
        if (!isFollowingFeed(topic)) {
            holder.statusIconView.setVisibility(View.VISIBLE);
            holder.moreIconView.setVisibility(View.VISIBLE);
            if (FeedFragment.FOLLOWING.equals(feedType)
                    || FeedFragment.SUBSCRIBED.equals(feedType)
                    || FeedFragment.FAVORITES.equals(feedType)
                    || FeedFragment.PARTICIPATED.equals(feedType)) {
                holder.moreIconView.setImageResource(ThemeHelper.getDrawableId("cardview_followingicon", activity));
            } else if (FeedFragment.INTEREST.equals(feedType)) {
                holder.moreIconView.setImageResource(ThemeHelper.getDrawableId("cardview_interesticon", activity));
            } else {
                holder.moreIconView.setImageResource(ThemeHelper.getDrawableId("cardview_trendingicon", activity));
            }
        }

        bindTopicImage(topic, holder.thumbView, list);

        holder.titleText.setText(topic.getTitle());
        bindTimeStamp(topic, holder.dateView);

        // The rendered Spanned is cached on the topic. Unescaping &quot; and parsing emoji rewrite
        // the short content in place, so they run only while nothing is cached, which keeps them
        // from running again on a rebind.
        Spanned textSpanned = topic.getTextSpanned();
        // A fresh image getter is made on every bind, but it is pointed at the content view only
        // when the content is parsed again.
        HtmlImageGetter imageGetter = new HtmlImageGetter(activity);
        if (textSpanned == null) {
            imageGetter.textView = holder.contentView;
            topic.setShortContent(BBcodeUtil.parseEmojiForFeed(topic.getShortContent().replaceAll("&quot;", "\""), topic));
        }
        // Both checks test the same condition. The parsed content is wrapped in a theme gray:
        // 888888 on the light theme, cccccc on the dark one.
        if (textSpanned == null) {
            if (ThemeSettings.isLightTheme(activity))
                textSpanned = toSpannedHtml(topic.getShortContent(), imageGetter, "888888");
            else
                textSpanned = toSpannedHtml(topic.getShortContent(), imageGetter, "cccccc");
        }
        // Storing the Spanned means the next bind of the same Topic skips parsing and reuses it,
        // together with the gray it was built with.
        topic.setTextSpanned(textSpanned);
        holder.contentView.setMaxLines(3);
        // Adds 11 pixels between lines with a multiplier of 1; together with the three-line cap
        // this keeps feed cards at a fixed content height.
        holder.contentView.setLineSpacing(11, 1);
        holder.contentView.setText(textSpanned);

        bindReplyCount(holder, topic);

        // The forum label is hidden for LAST_REPLY and FORUM feeds because their header already
        // shows the forum name. INTEREST cards show the tag display in its place, so an interest
        // topic from forum "X" shows its tag and not "X".
        if (!StringUtil.isEmpty(topic.getTapatalkForumName()) && !FeedFragment.LAST_REPLY.equals(topic.getFeedType()) && !FeedFragment.FORUM.equals(topic.getFeedType())) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.VISIBLE);
            if (FeedFragment.INTEREST.equals(topic.getFeedType())) {
                holder.countView.setText(topic.getTagDisplay());
            } else {
                holder.countView.setText(topic.getTapatalkForumName());
            }
        } else {
            holder.countView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
        }

        // Tag search cards and the forum feed types show the forum logo and name in the header
        // with the forum corner radius. All other cards show the author's avatar with the user
        // radius and the display name from getDisplayAuthorName.
        if (list.isSearchTagCard() || isForumFeedType(topic)) {
            holder.imageView.setCornerRadiusDimen(R.dimen.cardview_forumicon_radius);
            ImageHelper.displayImageWithPlaceholder(topic.getForumLogoUrl(), holder.imageView, ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
            if (ThemeSettings.isLightTheme(activity))
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
            else
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
            holder.titleView.setText(topic.getTapatalkForumName());
        } else {
            holder.imageView.setCornerRadiusDimen(R.dimen.cardview_usericon_radius);
            String iconUrl = "";
            // An author with a positive auid and a non-empty TID avatar gets that avatar;
            // otherwise the topic icon URL is used, and the placeholder covers an empty URL.
            if (topic.getAuthorAuid() > 0 && !StringUtil.isEmpty(topic.getAuthorTidAvatar()))
                iconUrl = topic.getAuthorTidAvatar();
            else
                iconUrl = topic.getIconUrl();
            ImageHelper.displayImageWithPlaceholder(iconUrl, holder.imageView, ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            ThemeHelper.setTextColorForTheme(activity, holder.titleView);
            holder.titleView.setText(getDisplayAuthorName(topic, list));
        }
        // OB search cards get no header tap listener from this method.
        if (!list.isObSearchCard()) {
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The forum path opens the list's forum when it has one. Otherwise it loads
                    // the forum by the topic's forum id and opens the first result; an empty id
                    // opens nothing.
                    if (list.isSearchTagCard() || isForumFeedType(topic)) {
                        if (!list.isSearchTagCard()) {
                            TapatalkTracker tapatalkTracker = TapatalkTracker.init();
                            // The fourth argument is a page number of 20 cards per page: card
                            // position 45 gives 45 / 20 + 1 = 3.
                            tapatalkTracker.trackEvent("Forum", list.getCardPosition(), list.getCardPosition() / 20 + 1, "ForumLogoName", TapatalkTracker.TrackerType.ALL);
                        }
                        TapatalkForum tapatalkForum = list.getTapatalkForum();
                        String id = topic.getTapatalkForumId();
                        if (tapatalkForum != null){
                            tapatalkForum.openTapatalkForum(activity);
                        } else if (!StringUtil.isEmpty(id)) {
                            ForumLoader forumLoader = new ForumLoader(activity);
                            forumLoader.loadForum(id, new ForumListCallback() {
                                @Override
                                public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
                                    // An empty result list leaves the tap without effect.
                                    if (forums.size() > 0) {
                                        forums.get(0).openTapatalkForum(activity);
                                    }
                                }
                            });
                        }
                    } else if (list.getTapatalkForum() != null && topic != null) {
                        TapatalkTracker tapatalkTracker = TapatalkTracker.init();
                        tapatalkTracker.trackEvent("Forum", list.getCardPosition(), list.getCardPosition() / 20 + 1, "UserAvatarName", TapatalkTracker.TrackerType.ALL);
                        UserInfo userInfo = new UserInfo();
                        userInfo.initUserInfo(getDisplayAuthorName(topic, list), topic.getAuthorId(), topic.getIconUrl(),topic.getAuthorAuid());
                        if (topic.getAuthorAuid() > 0) {
                            ProfileOpener.openPublicProfile(activity, String.valueOf(topic.getAuthorAuid()), "data_from_feed_card");
                        } else {
                            ProfileOpener.openProfile(activity, userInfo, null,list.getTapatalkForum(), topic.getTapatalkForumId(), true);
                        }
                    }
                }
            });
        }

    }

    /**
     * Binds a feed card: the shared content first, then the more button, the follow badge and the
     * last reply section. The later steps depend on the visibility that bindCardContent has just
     * reset.
     */
    public final void bindCard(final ItemViewHolder holder, final Topic topic, final TopicParameterList list) {
        bindCardContent(holder, topic, list);

        final ImageView moreView = holder.voteIconView;
        // Tag search cards leave the more button as it is.
        if (!list.isSearchTagCard()) {
            TapatalkForum forum = list.getTapatalkForum();
            // On account feeds the more button is hidden when the topic's author is the forum's
            // own user.
            if (forum != null && isFollowingFeed(topic) && forum.getUserId().equals(topic.getAuthorId())) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new action handler is made on every tap, with the adapter's notify
                        // callback so the list can refresh after the action.
                        FeedActionHandler actionHandler = new FeedActionHandler(activity);
                        actionHandler.execute(list.getTapatalkForum(), topic, list.getNotifyDataSetChangedInterface());
                    }
                });
            }
        }

        // Both views are made visible first, so each branch below only has to hide them.
        holder.iconView.setVisibility(View.VISIBLE);
        holder.badgeView.setVisibility(View.VISIBLE);
        if (isForumFeedType(topic)) {
            // Forum feed types follow the forum, not the author. The badge hides when the list
            // marks the forum as followed or FollowStore has its id, which is parsed as an int.
            if (list.isFollowedForum() || FollowStore.isFollowing(activity, Integer.parseInt(topic.getTapatalkForumId()))) {
                holder.iconView.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.GONE);
            } else {
                holder.badgeView.setImageResource(R.drawable.cardview_followicon);
                holder.badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TapatalkTracker tapatalkTracker = TapatalkTracker.init();
                        tapatalkTracker.trackAction("FollowForum", TapatalkTracker.TrackerType.ALL);
                        // The badge hides at once on tap, before the follow request is made, and
                        // the adapter is notified so the rebind reads the new follow state.
                        holder.iconView.setVisibility(View.GONE);
                        holder.badgeView.setVisibility(View.GONE);
                        ForumFollowHelper handle = new ForumFollowHelper(activity, false);
                        handle.setTrackLabel("Feed");
                        handle.followForum(list.getTapatalkForum(), topic.getTapatalkForumId());
                        list.getNotifyDataSetChangedInterface().notifyDataSetChanged();
                    }
                });
            }
        } else {
            // Author cards hide the badge for the user's own topics, judged by equal auids,
            // including both being zero, and when the topic does not allow following.
            if ((AccountManager.getInstance(activity).getAuid() == topic.getAuthorAuid()) || !topic.isUserCanFollow()) {
                holder.iconView.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.GONE);
            } else {
                // Icon precedence: the local followedAuthorIds list, then the follow state
                // reported for the topic or an account feed, then a tappable follow icon. A
                // recycled badge drops the follow tap of the topic it showed before.
                holder.badgeView.setOnClickListener(null);
                if (getFollowedAuthorIds().contains(topic.getAuthorId())) {
                    holder.badgeView.setImageResource(R.drawable.cardview_followedicon);
                } else if (topic.isUserFollowed() || isFollowingFeed(topic)) {
                    holder.badgeView.setImageResource(R.drawable.feedcard_followtag);
                } else {
                    holder.badgeView.setImageResource(R.drawable.cardview_followicon);
                    holder.badgeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The author id is recorded and the topic flagged before the request,
                            // so the notify rebind already finds the author in followedAuthorIds
                            // and shows the followed icon.
                            followedAuthorIds.add(topic.getAuthorId());
                            topic.setUserFollowed(true);
                            // The follow request carries the forum user as the admin: its user id
                            // as an int and its display name, or 0 and an empty name when the list
                            // has no forum.
                            int adminAuid = 0;
                            String adminAuName = "";
                            TapatalkForum forum = list.getTapatalkForum();
                            if (forum != null) {
                                adminAuid = StringUtil.toInt(forum.getUserId());
                                adminAuName = forum.getDisplayNameOrUsername();
                            }
                            FollowAction.follow(activity, topic.getTapatalkForumId(), topic.getAuthorId(), String.valueOf(topic.getAuthorAuid()), topic.getAuthorName() ,adminAuid, adminAuName, null);
                            list.getNotifyDataSetChangedInterface().notifyDataSetChanged();
                            followedAuthorIds.add(topic.getAuthorId());
                        }
                    });
                }
            }
        }

        // The last reply block appears only on LAST_REPLY feed cards outside tag search, and only
        // when both the reply content and the reply author name are non-empty; every other case
        // hides it.
        if (FeedFragment.LAST_REPLY.equals(topic.getFeedType()) && !list.isSearchTagCard()) {
            if (StringUtil.isEmpty(topic.getLastReplyShortContent()) || StringUtil.isEmpty(topic.getLastReplyAuthorName()))
                holder.lastReplyLayout.setVisibility(View.GONE);
            else {
                holder.lastReplyLayout.setVisibility(View.VISIBLE);
                String lastReplyUserName = "";
                String lastReplyUserIcon = "";
                // A last reply author with a positive auid is shown by the TT name and icon;
                // otherwise the forum name and icon are used.
                if (topic.getLastReplyAuthorAuid() > 0) {
                    lastReplyUserName = topic.getLastReplyAuthorTTName();
                    lastReplyUserIcon = topic.getLastReplyAuthorTTIcon();
                } else {
                    lastReplyUserName = topic.getLastReplyAuthorName();
                    lastReplyUserIcon = topic.getLastReplyAuthorIcon();
                }
                holder.lastReplyNameView.setText(lastReplyUserName);
                ImageHelper.displayImageWithPlaceholder(lastReplyUserIcon, holder.lastReplyAvatarView, ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                holder.lastReplyContentView.setText(topic.getLastReplyShortContent());
                holder.lastReplyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the topic at its post; the last argument is true only when the
                        // topic has a post id.
                        AccountPostOpener.open(activity, topic, "account", !StringUtil.isEmpty(topic.getPostId()));
                    }
                });
                // Avatar and name taps share the profile rule used for the header: a public
                // profile for a positive auid, otherwise a forum profile. Both need a forum on the
                // list.
                holder.lastReplyAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.getTapatalkForum() != null && topic != null) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.initUserInfo(topic.getLastReplyAuthorName(), topic.getLastReplyAuthorId(), topic.getLastReplyAuthorIcon(), topic.getLastReplyAuthorAuid());
                            if (topic.getLastReplyAuthorAuid() > 0) {
                                ProfileOpener.openPublicProfile(activity, String.valueOf(topic.getLastReplyAuthorAuid()), "data_from_feed_card");
                            } else {
                                ProfileOpener.openProfile(activity, userInfo, null,list.getTapatalkForum(), topic.getTapatalkForumId(), true);
                            }
                        }
                    }
                });
                holder.lastReplyNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.getTapatalkForum() != null && topic != null) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.initUserInfo(topic.getLastReplyAuthorName(), topic.getLastReplyAuthorId(), topic.getLastReplyAuthorIcon(), topic.getLastReplyAuthorAuid());
                            if (topic.getLastReplyAuthorAuid() > 0) {
                                ProfileOpener.openPublicProfile(activity, String.valueOf(topic.getLastReplyAuthorAuid()), "data_from_feed_card");
                            } else {
                                ProfileOpener.openProfile(activity, userInfo, null,list.getTapatalkForum(), topic.getTapatalkForumId(), true);
                            }
                        }
                    }
                });
                // As with the author badge, both views are shown first and then hidden for the
                // user's own reply or a topic that does not allow following.
                holder.lastReplyIconView.setVisibility(View.VISIBLE);
                holder.lastReplyFollowView.setVisibility(View.VISIBLE);
                AccountManager accountManager = AccountManager.getInstance(activity);
                if (!topic.isUserCanFollow() || accountManager.getAuid() == topic.getLastReplyAuthorAuid()) {
                    holder.lastReplyIconView.setVisibility(View.GONE);
                    holder.lastReplyFollowView.setVisibility(View.GONE);
                } else {
                    // Uses the same precedence as the author badge: the local followed list, then
                    // the topic's last reply flag, then a tappable follow icon.
                    if (getFollowedAuthorIds().contains(topic.getLastReplyAuthorId()))
                        holder.lastReplyFollowView.setImageResource(R.drawable.cardview_followedicon);
                    else if (topic.isLastReplyUserFollowed())
                        holder.lastReplyFollowView.setImageResource(R.drawable.feedcard_followtag);
                    else {
                        holder.lastReplyFollowView.setImageResource(R.drawable.cardview_followicon);
                        holder.lastReplyFollowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The local list and the topic flag are updated before notifying,
                                // so the rebind shows the followed icon.
                                followedAuthorIds.add(topic.getLastReplyAuthorId());
                                topic.setLastReplyUserFollowed(true);
                                int adminAuid = 0;
                                String adminAuName = "";
                                TapatalkForum forum = list.getTapatalkForum();
                                if (forum != null) {
                                    adminAuid = StringUtil.toInt(forum.getUserId());
                                    adminAuName = forum.getDisplayNameOrUsername();
                                }
                                FollowAction.follow(activity, topic.getTapatalkForumId(), topic.getLastReplyAuthorId(), String.valueOf(topic.getLastReplyAuthorAuid()), topic.getLastReplyAuthorName(), adminAuid, adminAuName, null);
                                list.getNotifyDataSetChangedInterface().notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        } else
            holder.lastReplyLayout.setVisibility(View.GONE);

    }

    /**
     * Binds a search card by running the feed binding and then replacing its follow badge with
     * search rules. The badge settings here override those from bindCard because they run after
     * it. The card style then follows the list's position status.
     */
    public final void bindSearchCard(final ItemViewHolder holder, final Topic topic, final TopicParameterList list, ArrayList<TapatalkForum> forumList, final SearchActionListener listener) {
        bindCardContent(holder, topic, list);
        bindCard(holder, topic, list);

        if (list.isFollowedForum()) {
            holder.iconView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.badgeView.setVisibility(View.VISIBLE);
            // OB search cards show the followed icon when forumList contains the list's forum,
            // found with equals. They get no tap listener here.
            if (list.isObSearchCard()) {
                holder.badgeView.setImageResource(R.drawable.cardview_followicon);
                if (forumList != null && list.getTapatalkForum() != null && forumList.contains(list.getTapatalkForum()))
                    holder.badgeView.setImageResource(R.drawable.cardview_followedicon);
            } else {
                // Other search cards read FollowStore by the forum id parsed with
                // StringUtil.toInt. A tap hands the forum, the badge, the card position and the
                // constant 7 to the listener; a null listener makes the tap do nothing.
                if (FollowStore.isFollowing(activity, StringUtil.toInt(topic.getTapatalkForumId())))
                    holder.badgeView.setImageResource(R.drawable.cardview_followedicon);
                else
                    holder.badgeView.setImageResource(R.drawable.cardview_followicon);
                holder.badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onFollowForumClick(list.getTapatalkForum(), holder.badgeView, list.getCardPosition(), 7);
                    }
                });
            }
        }

        // Applied last, so the card background and margins match the card's place in the list.
        StringUtil.applyCardStyle(activity, holder.cardView, list.getCardPositionStatus());

    }

    /**
     * Builds a forum topic list row and returns the view to use. A convertView is reused only when
     * its tag is an ItemViewHolder; otherwise a new card is inflated and its holder is stored as
     * the tag.
     */
    public final View getView(View convertView, ViewGroup parent, final Topic topic, final TopicParameterList list, final ForumStatus status) {
        ItemViewHolder holder;
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemViewHolder)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
            // The holder is built with this helper and the new view.
            holder = new ItemViewHolder(this, convertView);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // set the user avatar
        ImageView userAvatarImage = holder.imageView;
        String topicIconUrl = topic.getIconUrl();
        // In slow connection mode the avatar follows the slow connection setting; otherwise it
        // follows the card setting. Either way a hidden avatar skips loading.
        if (!StringUtil.isSlowConnection(activity)) {
            if (EditDiscussionCardSettingsFragment.isUserAvatarShown(activity)) {
                userAvatarImage.setVisibility(View.VISIBLE);
                ImageHelper.displayAvatar(activity, status.getUrl(), topicIconUrl,
                        userAvatarImage);
            } else {
                userAvatarImage.setVisibility(View.GONE);
            }
        } else {
            if (SlowConnectionSettingsFragment.isSlowConnAvatarShown(activity)) {
                userAvatarImage.setVisibility(View.VISIBLE);
                ImageHelper.displayAvatar(activity, status.getUrl(), topicIconUrl,
                        userAvatarImage);
            } else {
                userAvatarImage.setVisibility(View.GONE);
            }
        }
        ThemeHelper.setTextColorForTheme(activity, holder.titleView);
        holder.titleView.setText(getDisplayAuthorName(topic, list));
        ProfileOpener profileOpener = new ProfileOpener(activity);

        UserInfo userInfo = new UserInfo();
        String authorId = topic.getAuthorId();

        // An empty author id falls back to the last poster id, so the profile tap still has a user
        // to open.
        if (StringUtil.isEmpty(topic.getAuthorId()))
            authorId = topic.getLastPosterId();
        userInfo.initUserInfo(getDisplayAuthorName(topic, list), authorId, topic.getIconUrl());

        // Avatar and name share the same tap behaviour, built from the list, the user and the
        // forum status.
        holder.imageView.setOnClickListener(profileOpener.getTopicAvatarClickListener(list, userInfo, status));
        holder.titleView.setOnClickListener(profileOpener.getTopicAvatarClickListener(list, userInfo, status));


        bindTopicImage(topic, holder.thumbView, list);
        bindTimeStamp(topic, holder.dateView);

        // Each of the six topic flags shows its own icon: subscribed pin, redirect, locked,
        // waiting approval, sticky and announcement. If any icon is shown, the icon row and status
        // dot appear; a topic that is only closed, for example, shows just the lock icon with the
        // row visible.
        boolean isTopicContentVisible = false;
        if (topic.isSubscribe()) {
            isTopicContentVisible = true;
            holder.pinIconView.setVisibility(View.VISIBLE);
        } else {
            holder.pinIconView.setVisibility(View.GONE);
        }

        if (topic.isRedirect()) {
            isTopicContentVisible = true;
            holder.newIconView.setVisibility(View.VISIBLE);
        } else {
            holder.newIconView.setVisibility(View.GONE);
        }

        if (topic.isClosed()) {
            isTopicContentVisible = true;
            holder.readIconView.setVisibility(View.VISIBLE);

        } else {
            holder.readIconView.setVisibility(View.GONE);
        }

        if (!topic.isApproved()) {
            isTopicContentVisible = true;
            holder.hotIconView.setVisibility(View.VISIBLE);
        } else {
            holder.hotIconView.setVisibility(View.GONE);
        }

        if (topic.isSticked()) {
            isTopicContentVisible = true;
            holder.attachIconView.setVisibility(View.VISIBLE);
        } else {
            holder.attachIconView.setVisibility(View.GONE);
        }


        if (topic.isAnn()) {
            isTopicContentVisible = true;
            holder.rankIconView.setVisibility(View.VISIBLE);
        } else {
            holder.rankIconView.setVisibility(View.GONE);
        }

        if (isTopicContentVisible) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.statusIconView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
            holder.statusIconView.setVisibility(View.GONE);
        }

        // Post search cards hide the title.
        if (list.isPostSearchCard()) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(topic.getTitle());
        }


        CharSequence shortContent;
        String cleanHtml;
        ShortContentView summary = holder.contentView;
        // The summary is hidden when the short content is null or empty, or when content preview
        // is turned off.
        if (topic.getShortContent() == null || "".equals(topic.getShortContent()))
            summary.setVisibility(View.GONE);
        else if (EditDiscussionCardSettingsFragment
                .isContentPreviewShown(activity)) {
            summary.setVisibility(View.VISIBLE);
            shortContent = topic.getTextSpanned();
            String color = "cccccc";

            HtmlImageGetter imageGetter = new HtmlImageGetter(activity);
            // Emoji are parsed only while no Spanned is cached and a forum status exists, so the
            // rewrite of the short content happens once per topic.
            if (shortContent == null) {
                imageGetter.textView = summary;
                if (status != null)
                    topic.setShortContent(BBcodeUtil.parseAllShortContentEmoji(topic.getShortContent().replaceAll("&quot;", "\""), status));
            }
            cleanHtml = topic.getShortContent();
            // Deleted topics get strike-through and a muted gray: ababab on the light theme,
            // 8c8d8e on the dark one. For other topics the light theme uses 888888, or ababab for
            // read topics with graying on. The dark theme uses 8c8d8e for read topics with graying
            // on, otherwise cccccc.
            if (topic.isDeleted()) {
                String deletedColor = ThemeSettings.isLightTheme(activity) ? "ababab" : "8c8d8e";
                summary.setPaintFlags(summary.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
                color = deletedColor;
            } else {
                // Paint flags persist on a recycled view, so strike-through must be cleared here
                // or it would carry over from a deleted topic.
                summary.setPaintFlags(summary.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                if (ThemeSettings.isLightTheme(activity)) {
                    if (topic.getNewPost())
                        color = "888888";
                    else if (EditDiscussionCardSettingsFragment.isTitleGrayed(activity))
                        color = "ababab";
                    else
                        color = "888888";
                } else {
                    if (!topic.getNewPost() && EditDiscussionCardSettingsFragment.isTitleGrayed(activity))
                        color = "8c8d8e";
                    else
                        color = "cccccc";
                }
            }
            // Only feed topics reuse a cached Spanned. All others rebuild it on every bind with
            // the color chosen above and overwrite the cache, so read state and theme changes
            // show.
            if (list.isFeedTopic() && shortContent != null)
                summary.setText((Spanned) shortContent);
            else {
                shortContent = toSpannedHtml(cleanHtml, imageGetter, color);
                topic.setTextSpanned((Spanned) shortContent);
                summary.setLineSpacing(11, 1);
                summary.setText((Spanned) shortContent);
            }
        } else
            summary.setVisibility(View.GONE);


        View divider = holder.dividerView;
        // The accent-colored divider marks topics with new posts, except on post search cards.
        if (topic.getNewPost() && !list.isPostSearchCard())
            divider.setVisibility(View.VISIBLE);
        else
            divider.setVisibility(View.GONE);

        divider.setBackgroundColor(ThemeHelper.getAccentColor(activity));


        final ImageView moreView = holder.voteIconView;
        // Profile and post search cards skip the more button. On the others, the tap opens the
        // topic dialog with a track page: user feed first, then the unread or subscribe home tabs,
        // else the default.
        if (!list.isProfileCard() && !list.isPostSearchCard()) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicMoreDialog dialog = new TopicMoreDialog(activity, status);
                    String trackPage = null;
                    if (list.isUserFeedTopic())
                        trackPage = TrackLabels.USER_FEED;
                    else if (list.isHomeUnreadTab() || list.isHomeSubscribeTab())
                        trackPage = TrackLabels.UNREAD;
                    else
                        trackPage = TrackLabels.DEFAULT;
                    dialog.configure(list.getNotifyDataSetChangedInterface(), topic, trackPage, list.isSubForumCard()).show();
                }
            });
        }
        // The title style reflects deleted and new-post state, matching the summary color logic.
        holder.titleText.setStyle(topic.isDeleted(), topic.getNewPost());

        bindReplyCount(holder, topic);

        // View counts show only when positive and outside home cards; exactly one view uses the
        // singular string and any other count the plural.
        int visitCount = topic.getViewCount();
        if (visitCount > 0 && !list.isHomeCard()) {
            holder.viewPointView.setVisibility(View.VISIBLE);
            holder.viewNumberView.setVisibility(View.VISIBLE);
            if (visitCount == 1)
                holder.viewNumberView.setText(StringUtil.formatCount(topic
                        .getViewCount()) + " " + activity.getString(R.string.view));
            else
                holder.viewNumberView.setText(StringUtil.formatCount(topic
                        .getViewCount()) + " " + activity.getString(R.string.views));
        } else {
            holder.viewPointView.setVisibility(View.GONE);
            holder.viewNumberView.setVisibility(View.GONE);
        }

        // Other cards show the subforum name beside the arrow when there is one; subforum cards
        // instead show the prefix further down.
        if (!list.isSubForumCard() && !list.isPostSearchCard()) {
            if (StringUtil.isEmpty(topic.getSubforumName())) {
                holder.arrowView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
            } else {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(topic.getSubforumName());
            }
        }

        boolean isTopicFavVisible = false;

        // The mark-read icon appears only for a logged-in user, on topics with new posts, on the
        // home subscribe or unread tabs.
        if (status.isLogin() && topic.getNewPost() && (list.isHomeSubscribeTab() || list.isHomeUnreadTab()))
            isTopicFavVisible = true;

        if (!isTopicFavVisible)
            holder.favIconView.setVisibility(View.GONE);
        else {
            holder.favIconView.setVisibility(View.VISIBLE);
            holder.favIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicActionHandler handle = new TopicActionHandler(activity,
                            status, topic);
                    handle.handleTopicAction(3, list);
                }
            });
        }
        // Subforum cards reuse the arrow and label for the topic prefix, shown only when the
        // prefix setting is on and the prefix is non-empty.
        if (list.isSubForumCard()) {
            if (EditDiscussionCardSettingsFragment.isPrefixShown(activity) && !StringUtil.isEmpty(topic.getPrefix())) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(topic.getPrefix());
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * True for the ACCOUNT and FOLLOWED_ACCOUNT feeds; constant-first equals returns false for a
     * null feed type.
     */
    private static boolean isFollowingFeed(Topic topic) {
        return FeedFragment.ACCOUNT.equals(topic.getFeedType()) || FeedFragment.FOLLOWED_ACCOUNT.equals(topic.getFeedType());
    }

    /**
     * The feed types whose cards are headed by the forum, not by the author: INTEREST, LAST_REPLY
     * and FORUM.
     */
    static boolean isForumFeedType(Topic topic) {
        return FeedFragment.INTEREST.equals(topic.getFeedType()) || FeedFragment.LAST_REPLY.equals(topic.getFeedType()) || FeedFragment.FORUM.equals(topic.getFeedType());
    }

    /**
     * A zero or negative count hides the reply dot and label. Otherwise one reply uses the
     * singular string and any other count, such as 5, the plural.
     */
    private void bindReplyCount(ItemViewHolder holder, Topic topic) {
        int replyCount = topic.getReplyCount();
        if (replyCount <= 0) {
            holder.linkIconView.setVisibility(View.GONE);
            holder.scoreView.setVisibility(View.GONE);
        } else {
            holder.linkIconView.setVisibility(View.VISIBLE);
            holder.scoreView.setVisibility(View.VISIBLE);
            if (replyCount == 1)
                holder.scoreView.setText(StringUtil.formatCount(topic
                        .getReplyCount()) + " " + activity.getString(R.string.reply));
            else
                holder.scoreView.setText(StringUtil.formatCount(topic
                        .getReplyCount()) + " " + activity.getString(R.string.replies));
        }
    }

    /**
     * Wraps the content in a font element of size 14 and the given hex color. The content is
     * inserted as is, so its own markup is parsed as HTML. The image getter loads img sources and
     * HtmlTagHandler handles tags that Html does not know.
     */
    private static Spanned toSpannedHtml(String content, HtmlImageGetter imageGetter, String color) {
        return Html.fromHtml("<font size = 14 color = #" + color + ">" + content + "</font>", imageGetter, new HtmlTagHandler());
    }

    /**
     * User feed topics show the thumbnail only when the list reports a photo. Other topics need a
     * non-empty image URL plus the photo preview setting in normal mode, or the slow connection
     * image setting in 2G state.
     */
    private void bindTopicImage(Topic topic, ImageView thumbView, TopicParameterList list) {
        if (list.isUserFeedTopic()) {
            if (list.isHasPhoto()) {
                thumbView.setVisibility(View.VISIBLE);
                ImageHelper.displayImageWithFade(topic.getTopicImgUrl(), thumbView, R.anim.fade_in_for_gallery);
            } else
                thumbView.setVisibility(View.GONE);
        } else {
            if (!list.isIs2Gstate()) {
                if (EditDiscussionCardSettingsFragment.isPhotoPreviewShown(activity)
                        && topic.getTopicImgUrl() != null
                        && !topic.getTopicImgUrl().equals("")) {
                    thumbView.setVisibility(View.VISIBLE);
                    ImageHelper.displayImageWithFade(topic.getTopicImgUrl(), thumbView, R.anim.fade_in_for_gallery);
                } else
                    thumbView.setVisibility(View.GONE);

            } else {
                if (SlowConnectionSettingsFragment.isSlowConnTopicImageShown(activity)
                        && topic.getTopicImgUrl() != null
                        && !topic.getTopicImgUrl().equals("")) {
                    thumbView.setVisibility(View.VISIBLE);
                    ImageHelper.displayImageWithFade(topic.getTopicImgUrl(), thumbView, R.anim.fade_in_for_gallery);
                } else
                    thumbView.setVisibility(View.GONE);

            }

        }


    }

    /**
     * A non-zero timestamp is used first. Otherwise the last reply time string is parsed, and with
     * neither the label is set to empty so a recycled view drops its old date. The smart time
     * setting picks relative or absolute formatting.
     */
    private void bindTimeStamp(Topic topic, TextView timeView) {
        String dateText;

        if (topic.getTimeStamp() != 0) {
            if (TimeFormatSettingsFragment.isShowSmartTime(activity))
                dateText = StringUtil.formatSmartTime(activity, topic
                        .getTimeStamp());
            else
                dateText = StringUtil.formatTime(activity, topic
                        .getTimeStamp());
        } else if (topic.getLastReplyTime() != null &&
                !topic.getLastReplyTime().equals("")) {
            if (!TimeFormatSettingsFragment.isShowSmartTime(activity))
                dateText = StringUtil.formatTime(activity, StringUtil
                        .parseTime(topic.getLastReplyTime()));
            else
                dateText = StringUtil.formatSmartTime(activity, StringUtil
                        .parseTime(topic.getLastReplyTime()));
        } else
            dateText = "";
        timeView.setText(dateText);
    }

    /**
     * On user feeds an author with a positive auid and a TID name shows that name. When both
     * author name and display name are empty, the last poster's display name, or else the last
     * poster's name, is used. Otherwise the display name wins over the plain name, so author "a"
     * with an empty display name shows "a".
     */
    private static String getDisplayAuthorName(Topic topic, TopicParameterList list) {
        String authorName = "";
        if (list.isUserFeedTopic() && topic.getAuthorAuid() > 0 && !StringUtil.isEmpty(topic.getAuthorTidName())) {
            authorName = topic.getAuthorTidName();
        } else if (StringUtil.isEmpty(topic.getAuthorName()) &&  StringUtil.isEmpty(topic.getAuthorDisplayName())) {
            if (!StringUtil.isEmpty(topic.getLastPosterDisplayName()))
                authorName = topic.getLastPosterDisplayName();
            else
                authorName = topic.getLastPosterName();
        } else  if (!StringUtil.isEmpty(topic.getAuthorDisplayName())) {
            authorName = topic.getAuthorDisplayName();
        } else {
            authorName = topic.getAuthorName();
        }
        return authorName;
    }

    /**
     * Recreates the list if it was set to null and returns the live list, so callers see and can
     * change the same ids the cards check.
     */
    public final ArrayList<String> getFollowedAuthorIds() {
        if (followedAuthorIds == null)
            followedAuthorIds = new ArrayList<>();
        return followedAuthorIds;
    }

}
