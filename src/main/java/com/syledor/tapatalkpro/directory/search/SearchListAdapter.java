/*
 * Supplies the rows of an expandable RecyclerView for the search and explore screen. Each group is
 * a SearchSection whose integer type picks the header layout and, by default, the child view type.
 * Children are interest tags, forums, topics or blog items, and each child type has its own
 * holder. The show methods rebuild the ordered section list for one screen mode, call
 * notifyDataSetChanged, then expand every group through the expand manager, because groups never
 * toggle on touch. The set and add methods fill the items of fixed section objects, so items
 * loaded earlier reappear when a section is added again. The obSearch flag changes layouts, where
 * follow state comes from and where card clicks go, and all clicks are reported to
 * SearchActionListener.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumBean;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.ItemViewHolder;
import com.syledor.tapatalkpro.view.TopicCardHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.ImageLoadListener;

import java.util.ArrayList;
import java.util.Objects;

public final class SearchListAdapter
        extends AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>
        implements ImageLoadListener, TopicParameterList.NotifyDataSetChangedInterface {

    /**
     * Receives every row and header click; each click handler checks it for null, so clicks do
     * nothing until setListener is called.
     */
    SearchActionListener listener;

    /**
     * Pool of forums that findForum consults when FollowStore has no record for an id; getForums
     * creates it lazily and only addForums grows it.
     */
    private ArrayList<TapatalkForum> forums;
    /**
     * Forum ids as strings; outside obSearch, a forum row hides its follow icon when its id is in
     * this list. If this is set to null, it is replaced by an empty list at bind time.
     */
    private ArrayList<String> followedForumIds = new ArrayList<>();
    /**
     * Outside obSearch, a trending interest row hides its follow icon when the tag is in this
     * list; the check uses InterestTag equality through contains.
     */
    private ArrayList<InterestTag> followedTags = new ArrayList<>();

    /**
     * Ordered groups currently shown, so group position N is sections.get(N). The show methods
     * rebuild this list, while the section fields below keep their items across rebuilds.
     */
    private ArrayList<SearchSection> sections = null;

    private TopicCardHelper topicCardHelper;
    private com.syledor.tapatalkpro.directory.feed.FeedCardHelper feedCardHelper;

    /**
     * Appended, after a space, to the trending discussion header of type 7 groups.
     */
    private String discussionKeyword = "";

    /**
     * Each show method uses this to expand every group after the list changes, since
     * onCheckCanExpandOrCollapseGroup never lets the user expand one.
     */
    private RecyclerViewExpandableItemManager expandManager;

    /**
     * onBindGroupViewHolder reads these flags to show the More link on forum (type 5) and blog
     * (type 6) headers; setMoreFlag sets them and showForumSearch resets them.
     */
    private boolean moreBlogsFlag = false;
    private boolean moreForumsFlag = false;
    private boolean moreInterestsFlag = false;
    /**
     * When false, every group header is hidden; showDiscussionSection and showMoreSection turn it
     * off, and the other show methods turn it back on.
     */
    private boolean showSectionTitles = true;
    /**
     * Switches layouts, the source of follow state and card click routing throughout the create
     * and bind methods.
     */
    private boolean obSearch = false;

    /**
     * In obSearch mode, a tag in this list is drawn with the following icon.
     */
    public ArrayList<InterestTag> interestTags = new ArrayList<>();
    /**
     * In obSearch mode, a forum in this list is drawn with the following icon; the list is also
     * passed to the card helpers for discussion and blog cards.
     */
    public ArrayList<TapatalkForum> obSearchForums = new ArrayList<>();

    private Activity activity;
    public ArrayList<TapatalkForum> trendingForumList = new ArrayList<>();
    public ArrayList<TapatalkForum> blogForumList = new ArrayList<>();
    public ArrayList<TapatalkForum> followingForumList = new ArrayList<>();
    public ArrayList<TapatalkForum> recentForumList = new ArrayList<>();

    /**
     * The second argument is the type code that drives view types, group ids and header titles: 1
     * trending interests, 2 trending forums, 3 trending blogs, 4 searched interests, 5 forums, 6
     * blogs, 7 discussions, 10 recent, 11 following, 14 loading footer.
     */
    private SearchSection trendingInterestsSection = new SearchSection(this, 1);
    private SearchSection trendingForumsSection = new SearchSection(this, 2);
    private SearchSection trendingBlogsSection = new SearchSection(this, 3);
    private SearchSection searchInterestsSection = new SearchSection(this, 4);
    private SearchSection forumsSection = new SearchSection(this, 5);
    private SearchSection blogsSection = new SearchSection(this, 6);
    private SearchSection recentSection = new SearchSection(this, 10);
    private SearchSection followingSection = new SearchSection(this, 11);
    private SearchSection discussionSection = new SearchSection(this, 7);
    private SearchSection loadingSection = new SearchSection(this, 14);
    /**
     * The more sections reuse types 5, 6 and 1. They therefore get the same headers, child layouts
     * and group ids as the forums, blogs and trending interests sections.
     */
    private SearchSection moreForumsSection = new SearchSection(this, 5);
    private SearchSection moreBlogsSection = new SearchSection(this, 6);
    private SearchSection moreInterestsSection = new SearchSection(this, 1);

    public SearchListAdapter(Activity activity, RecyclerViewExpandableItemManager expandManager) {
        this.activity = activity;
        // onCreateChildViewHolder requires both card helpers to be non-null for topic and blog
        // cards, so they are built here from the activity.
        topicCardHelper = new TopicCardHelper(this.activity);
        feedCardHelper = new com.syledor.tapatalkpro.directory.feed.FeedCardHelper(this.activity);
        this.expandManager = expandManager;
        // With stable ids, group ids come from section types and child ids from child positions
        // (see getGroupId and getChildId).
        setHasStableIds(true);
    }

    /**
     * Created lazily so that callers and findForum never see null.
     */
    public final ArrayList<TapatalkForum> getForums() {
        if (forums == null) {
            forums = new ArrayList<>();
        }
        return forums;
    }

    /**
     * Appends without removing duplicates, and a null argument is ignored.
     */
    public final void addForums(ArrayList<TapatalkForum> moreForums) {
        if (moreForums != null) {
            getForums().addAll(moreForums);
        }
    }

    public final boolean isObSearch() {
        return obSearch;
    }

    public final void enableObSearch(boolean enable) {
        this.obSearch = enable;
    }

    /**
     * The list is kept by reference, so later changes made by the caller show up at the next bind.
     */
    public final void setFollowedForumIds(ArrayList<String> followedForumIds) {
        this.followedForumIds = followedForumIds;
    }

    public final void setFollowedTags(ArrayList<InterestTag> followedTags) {
        this.followedTags = followedTags;
    }

    /**
     * Created lazily; clearSearchData checks the raw field instead, so it does nothing before this
     * has been called once.
     */
    public final ArrayList<SearchSection> getSections() {
        if (sections == null) {
            sections = new ArrayList<>();
        }
        return sections;
    }

    public final void setListener(SearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only when some section is showing. It empties the group list and the discussion and
     * following items, and leaves the other sections' items for reuse. For example, with no
     * sections shown, nothing is cleared and no refresh happens.
     */
    public final void clearSearchData() {
        if (sections != null && sections.size() > 0) {
            sections.clear();
            discussionSection.getItems().clear();
            followingSection.getItems().clear();
            notifyDataSetChanged();
        }
    }

    /**
     * When isShow is false the icon is hidden whatever isFollowing says; otherwise isFollowing
     * picks the following or the follow drawable.
     */
    private static void setFollowIcon(ImageView iv, boolean isFollowing, boolean isShow) {
        if (!isShow) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            if (isFollowing) {
                iv.setImageResource(R.drawable.search_following);
            } else {
                iv.setImageResource(R.drawable.search_follow);
            }
        }
    }

    @Override
    public final void onComplete(Object object) {

    }

    @Override
    public final void onCancel() {
        // Redraws all rows when an image load is cancelled.
        notifyDataSetChanged();
    }

    @Override
    public final int getGroupCount() {
        return getSections().size();
    }

    @Override
    public final int getChildCount(int groupPosition) {
        // Each listed type counts the items of its section; any other type, such as the loading
        // footer 14, has no children. A null item list also counts as zero.
        int size = 0;
        SearchSection section = getSection(groupPosition);
        switch (section.type) {
            case 1: {
                ArrayList data = section.getItems();
                if (data != null) size = data.size();
                break;
            }
            case 4: {
                ArrayList data = section.getItems();
                if (data != null) size = data.size();
                break;
            }
            case 2:
            case 3: {
                ArrayList data = section.getItems();
                if (data != null) size = data.size();
                break;
            }
            case 5:
            case 6: {
                ArrayList data = section.getItems();
                if (data != null) size = data.size();
                break;
            }
            case 10: {
                ArrayList data = section.getItems();
                if (data != null) size = data.size();
                break;
            }
            case 11: {
                ArrayList data = section.getItems();
                if (data != null) size = data.size();
                break;
            }
            case 7: {
                ArrayList data = section.getItems();
                if (data != null) size = data.size();
                break;
            }
        }
        return size;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        long groupId;
        // The group id is the section type, so an id stays the same when sections are reordered.
        // If getSection throws, for example for a position out of range, the position itself is
        // used.
        try {
            groupId = getSection(groupPosition).type;
        } catch (Exception e) {
            groupId = groupPosition;
        }
        return groupId;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups and are distinct only within one group.
        return (long) childPosition;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; getGroupId catches this.
     */
    public final SearchSection getSection(int groupPosition) {
        return getSections().get(groupPosition);
    }

    @Override
    public final int getGroupItemViewType(int groupPosition) {
        // The header view type equals the section type, so onCreateGroupViewHolder and
        // onBindGroupViewHolder switch on the same codes.
        return getSection(groupPosition).type;
    }

    @Override
    public final int getChildItemViewType(int groupPosition, int childPosition) {
        // The following section holds ForumBean values of mixed kinds: a TapatalkForum maps to 12
        // (forum row), and anything else maps to 13 (trending interest row).
        if (getSection(groupPosition).type == 11) {
            ForumBean value = (ForumBean) getSection(groupPosition).getItems().get(childPosition);
            if (value instanceof TapatalkForum) {
                return 12;
            } else {
                return 13;
            }
        } else if (getSection(groupPosition).type == 7) {
            Object data = getSection(groupPosition).getItems().get(childPosition);
            if (data instanceof InterestTag) {
                return 15;
            }
            if (data instanceof BlogListItem) {
                return 9;
            } else {
                return 8;
            }
        } else {
            // Other sections use their type as the child view type; for example, the forums
            // section 5 gives forum rows.
            return getSection(groupPosition).type;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == -1) {
            // do nothing
        } else if (viewType == 4) {
            View v = new View(activity);
            holder = new RecyclerView.ViewHolder(v) {
            };
        } else if (viewType == 14) {
            View view = LayoutInflater.from(activity).inflate(R.layout.small_loading, parent, false);
            holder = new RecyclerView.ViewHolder(view) {
            };
        } else {
            // Every other type gets a title row whose text and More link are filled in at bind
            // time.
            View view = LayoutInflater.from(activity).inflate(R.layout.searchlist_sectiontitle_item, parent, false);
            holder = new SectionTitleViewHolder(this, view);
        }

        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int itemType) {
        RecyclerView.ViewHolder holder = null;
        switch (itemType) {
            case 4:
            case 10: {
                // This case has no break of its own outside the if, so in obSearch control falls
                // through to the next case.
                if (!obSearch) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.searchlist_search_interestitem, parent, false);
                    holder = new SearchInterestViewHolder(this, view);
                    break;
                }
            }
            // in obSearch mode these rows use the trending interest layout
            case 1:
            case 13:
            case 15: {
                View view = LayoutInflater.from(activity).inflate(R.layout.searchlist_trending_interestitem, parent, false);
                holder = new TrendingInterestViewHolder(this, view);
                break;
            }
            // Topic cards and blog cards share one layout but get different holders, each bound by
            // its own helper.
            case 8: {
                View view = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
                holder = new ItemViewHolder(Objects.requireNonNull(topicCardHelper), view);
                break;
            }
            case 9: {
                View view = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
                holder = new com.syledor.tapatalkpro.directory.feed.FeedCardViewHolder(Objects.requireNonNull(feedCardHelper), view);
                break;
            }
            // All forum rows share ForumViewHolder, including forums inside the following section
            // (12). The layout is chosen from obSearch when the holder is created.
            case 2:
            case 3:
            case 5:
            case 6:
            case 12: {
                View view;
                if (obSearch) {
                    view = LayoutInflater.from(activity).inflate(R.layout.obsearchlist_forumitem, parent, false);
                } else {
                    view = LayoutInflater.from(activity).inflate(R.layout.searchlist_forumitem, parent, false);
                }
                holder = new ForumViewHolder(this, view);
                break;
            }
        }
        return holder;
    }

    @Override
    public final void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, final int viewType) {
        // Mirrors onCreateGroupViewHolder: the empty and loading headers have nothing to bind.
        if (holder == null || viewType == 4 || viewType == 14)
            return;
        // Every remaining type was created as a SectionTitleViewHolder, so this cast holds.
        SectionTitleViewHolder sectionTitleViewHolder = (SectionTitleViewHolder) holder;
        final SearchSection sectionBean = getSection(groupPosition);

        // With titles turned off, or with an empty section, the header row is set to GONE; a
        // section with items shows its title.
        if (viewType == 4 || !showSectionTitles) {
            sectionTitleViewHolder.titleLayout.setVisibility(View.GONE);
        } else {
            if (sectionBean != null && sectionBean.getItems().size() == 0) {
                sectionTitleViewHolder.titleLayout.setVisibility(View.GONE);
            } else {
                sectionTitleViewHolder.titleLayout.setVisibility(View.VISIBLE);
                String section;
                switch (viewType) {
                    case 1:
                        section = activity.getString(R.string.trending_interests);
                        break;
                    case 3:
                        section = activity.getString(R.string.trending_blogs);
                        break;
                    case 2:
                        section = activity.getString(R.string.trending_forums);
                        break;
                    case 5:
                        section = activity.getString(R.string.forums);
                        break;
                    case 10:
                        section = activity.getString(R.string.exploresearch_recent);
                        break;
                    case 6:
                        section = activity.getString(R.string.blogs);
                        break;
                    case 11:
                        section = activity.getString(R.string.following);
                        break;
                    case 7:
                        // The title ends with the current keyword; for example, keyword "cars"
                        // gives the trending discussion string, a space, then "cars".
                        section = activity.getString(R.string.trending_discussion_about) + " " + discussionKeyword;
                        break;
                    default:
                        section = "";
                        break;
                }
                sectionTitleViewHolder.titleView.setText(section);
                TextView sectionMore = sectionTitleViewHolder.moreView;
                // Outside obSearch, trending headers always offer More, forums and blogs offer it
                // only when their flag is set, recent offers Clear, and the rest hide the link. In
                // obSearch no header shows it.
                if (!obSearch) {
                    sectionMore.setVisibility(View.VISIBLE);
                    switch (viewType) {
                        case 1:
                            setMoreLabel(sectionMore, activity.getString(R.string.More), true);
                            break;
                        case 3:
                            setMoreLabel(sectionMore, activity.getString(R.string.More), true);
                            break;
                        case 2:
                            setMoreLabel(sectionMore, activity.getString(R.string.More), true);
                            break;
                        case 5:
                            setMoreLabel(sectionMore, activity.getString(R.string.More), moreForumsFlag);
                            break;
                        case 10:
                            setMoreLabel(sectionMore, activity.getString(R.string.clear), true);
                            break;
                        case 6:
                            setMoreLabel(sectionMore, activity.getString(R.string.More), moreBlogsFlag);
                            break;
                        default:
                            sectionMore.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    sectionMore.setVisibility(View.GONE);
                }
                // The handler is attached on every bind and uses the view type captured at that
                // bind. Recent (10) means clear; any other type is passed to onMoreClick.
                sectionTitleViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            if (10 == viewType) {
                                listener.onClearRecentClick(0);
                            } else {
                                listener.onMoreClick(viewType);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Same show or hide pattern as setFollowIcon, here applied to the header link text.
     */
    private static void setMoreLabel(TextView moreView, String text, boolean isShow) {
        if (!isShow) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(text);
        }
    }

    /**
     * Here viewType is the child view type from getChildItemViewType. Each case returns early on an
     * empty item list and leaves the holder unbound.
     */
    @Override
    public final void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, final int viewType) {
        switch (viewType) {
            case 4:
            case 10: {
                if (!obSearch) {
                    SearchInterestViewHolder interestsViewHolder = (SearchInterestViewHolder) holder;
                    ArrayList items = getSection(groupPosition).getItems();
                    if (items == null || items.size() == 0) return;
                    final InterestTag tag = (InterestTag) items.get(childPosition);
                    interestsViewHolder.titleView.setText(tag.getTagDisplay());
                    interestsViewHolder.arrowView.setImageResource(ThemeHelper.getDrawableId("icon_arrow", activity));
                    // Recent rows (10) get the history drawable and searched interests get the
                    // search drawable; ThemeHelper resolves both by name for the current activity.
                    if (10 == viewType) {
                        interestsViewHolder.iconView.setImageResource(ThemeHelper.getDrawableId("icon_history", activity));
                    } else {
                        interestsViewHolder.iconView.setImageResource(ThemeHelper.getDrawableId("icon_ssearch", activity));
                    }

                    // A tap sends the tag together with the row's view type, which tells recent
                    // rows apart from searched interests.
                    interestsViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onInterestClick(tag, viewType);
                            }
                        }
                    });
                    break;
                }
            }
            // in obSearch mode these rows are bound as trending interest items

            case 15:
            case 13:
            case 1: {
                TrendingInterestViewHolder interestViewHolder = (TrendingInterestViewHolder) holder;
                ArrayList items = getSection(groupPosition).getItems();
                if (items == null || items.size() == 0) return;
                final InterestTag tag = (InterestTag) items.get(childPosition);
                interestViewHolder.titleView.setText(tag.getTagDisplay());
                // An empty image URL shows the default tag icon at once; otherwise the same icon
                // serves as the placeholder while the image loads.
                if (StringUtil.isEmpty(tag.getImgUrl())) {
                    interestViewHolder.tagIcon.setImageResource(R.drawable.default_tag_icon);
                } else {
                    ImageHelper.displayImageWithPlaceholder(tag.getImgUrl(), interestViewHolder.tagIcon, R.drawable.default_tag_icon);
                }
                // In obSearch the icon is always shown and reflects interestTags. Otherwise it
                // reflects InterestTagStore and is hidden for tags in followedTags.
                if (obSearch) {
                    setFollowIcon(interestViewHolder.followIcon, interestTags.contains(tag), true);
                } else {
                    if (followedTags == null) {
                        followedTags = new ArrayList<>();
                    }
                    setFollowIcon(interestViewHolder.followIcon, InterestTagStore.findFollowedTag(activity, tag.getTag()) != null,
                            !followedTags.contains(tag));
                    // Discussion tag rows (15) get no follow button handler; other rows report
                    // follow taps separately from row taps.
                    if (15 != viewType) {
                        StringUtil.setBackground(interestViewHolder.followButton, StringUtil.getItemBackground(activity));
                        interestViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onFollowInterestClick(tag);
                                }
                            }
                        });
                    }
                }
                // The row tap reports the tag with its view type, which here can be 1, 13 or 15,
                // or 4 or 10 through the obSearch fall-through.
                interestViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onInterestClick(tag, viewType);
                        }
                    }
                });
                break;
            }

            case 3:
            case 2:
            case 6:
            case 5:
            case 12: {
                final ForumViewHolder forumViewHolder = (ForumViewHolder) holder;
                ArrayList items = getSection(groupPosition).getItems();
                if (items == null || items.size() == 0) return;
                final TapatalkForum forum = (TapatalkForum) items.get(childPosition);
                final ImageView iv = forumViewHolder.forumIcon;
                forumViewHolder.nameView.setText(forum.getName());
                forumViewHolder.descriptionView.setText(forum.getDescription());
                // Same follow icon rule as for interests: obSearchForums decides in obSearch;
                // otherwise FollowStore decides, and the icon is hidden when the id string is in
                // followedForumIds. For example, forum id 42 with "42" in that list hides the
                // icon.
                if (obSearch) {
                    setFollowIcon(forumViewHolder.followIcon, obSearchForums.contains(forum), true);
                } else {
                    if (followedForumIds == null) {
                        followedForumIds = new ArrayList<>();
                    }
                    setFollowIcon(forumViewHolder.followIcon,
                            FollowStore.isFollowing(activity, forum.getId()),
                            !followedForumIds.contains(String.valueOf(forum.getId())));

                    // A follow tap passes the forum, the icon view, the child position and the
                    // view type to the listener.
                    forumViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onFollowForumClick(forum, forumViewHolder.followIcon, childPosition, viewType);
                            }
                        }
                    });
                }
                // The placeholder icon follows the light or dark theme.
                int resId = ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
                ImageHelper.displayImageWithPlaceholder(forum.getIconUrl(), iv, resId);

                if (!obSearch) {
                    StringUtil.setBackground(forumViewHolder.followButton, StringUtil.getItemBackground(activity));
                    forumViewHolder.typeIcon.setVisibility(View.VISIBLE);
                    // Site type 3 shows the blog tag; otherwise feed forums show the trending icon
                    // and plain forums hide the type icon.
                    if (forum.getSiteType() == 3) {
                        forumViewHolder.typeIcon.setImageResource(R.drawable.feedcard_blogtag);
                    } else if (forum.isFeed()) {
                        forumViewHolder.typeIcon.setImageResource(R.drawable.ic_ob_search_forum_trending);
                    } else {
                        forumViewHolder.typeIcon.setVisibility(View.GONE);
                    }
                } else {
                    // The stats line is hidden when both counts are zero. With both positive it
                    // reads "<topics> topics · <followers> followers", and with only one positive
                    // only that part shows. For example, 0 threads and 7 users gives just the
                    // followers part.
                    if (forum.getTotalThreads() == 0 && forum.getTapatalkUserCount() == 0) {
                        forumViewHolder.statsView.setVisibility(View.GONE);
                    } else {
                        forumViewHolder.statsView.setVisibility(View.VISIBLE);
                        String text = forum.getTotalThreads() > 0 ? forum.getTapatalkUserCount() > 0 ? (StringUtil.formatCount(forum.getTotalThreads())
                                + " " + activity.getString(R.string.topics).toLowerCase() + " \u00b7 " + StringUtil.formatCount(forum.getTapatalkUserCount()) + " " + activity.getString(R.string.followers).toLowerCase())
                                : (StringUtil.formatCount(forum.getTotalThreads())
                                + " " + activity.getString(R.string.topics).toLowerCase())
                                : (StringUtil.formatCount(forum.getTapatalkUserCount()) + " " + activity.getString(R.string.followers).toLowerCase());
                        forumViewHolder.statsView.setText(text);
                    }
                    // Forum rows in obSearch never show the type icon.
                    forumViewHolder.typeIcon.setVisibility(View.GONE);
                }

                // A row tap reports the forum and its view type.
                forumViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onForumClick(forum, viewType);
                        }
                    }
                });
                break;
            }

            case 8:
            case 9: {
                ArrayList items = getSection(groupPosition).getItems();
                if (items == null || items.size() == 0) return;
                final Object child = items.get(childPosition);
                final TapatalkForum forum;
                // A new parameter object on each bind configures the card helper for this
                // position.
                TopicParameterList params = new TopicParameterList();
                if (obSearch) {
                    params.setIsObSearchCard(true);
                } else {
                    params.setSearchTagCard(true);
                }
                // The first card is FIRST and all others are MIDDLE. Card position is 1-based, so
                // child 0 is card 1.
                params.setCardPositionStatus(childPosition == 0 ? CardPositionStatus.FIRST : CardPositionStatus.MIDDLE);
                params.setUserFeedTopic(true);
                params.setFeedTopic(true);
                // Lets the card call back removeTopic on this adapter.
                params.setNotifyDataSetChangedInterface(this);
                params.setCardPosition(childPosition + 1);
                // Sets the obSearch card flag to the current mode, so outside obSearch it ends up
                // false even though the search tag flag is on.
                params.setIsObSearchCard(obSearch);
                if (child instanceof Topic) {

                    final Topic topic = (Topic) child;
                    if (topic == null) {
                        break;
                    }
                    params.setTapatalkForumId(topic.getTapatalkForumId());
                    params.setHasPhoto(!StringUtil.isEmpty(topic.getTopicImgUrl()));
                    // findForum returns null when neither FollowStore nor the pool knows the id,
                    // and the card receives that null.
                    forum = findForum(topic.getTapatalkForumId());
                    params.setTapatalkForum(forum);
                    // The followed flag comes from the caller-supplied id list, not from
                    // FollowStore.
                    if (followedForumIds.contains(topic.getTapatalkForumId())) {
                        params.setFollowedForum(true);
                    }
                    topicCardHelper.bindSearchCard((ItemViewHolder) holder, topic, params, obSearchForums, listener);
                } else {
                    // Any child that is not a Topic is cast to BlogListItem and bound as a blog
                    // card.
                    BlogListItem blog = (BlogListItem) child;
                    if (followedForumIds.contains(blog.getTapatalkForumId())) {
                        params.setFollowedForum(true);
                    }
                    forum = findForum(blog.getTapatalkForumId());
                    params.setTapatalkForum(forum);
                    feedCardHelper.bindBlogCard((com.syledor.tapatalkpro.directory.feed.FeedCardViewHolder) holder, blog, params, obSearchForums,
                            listener);
                }
                // In obSearch a card tap opens its forum (the findForum result, which may be
                // null); otherwise the tap reports the topic or blog item itself.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            if (isObSearch()) {
                                listener.onForumClick(forum, viewType);
                            } else {
                                listener.onItemClick(child, viewType);
                            }
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public final boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Groups never toggle on touch; the show methods expand them in code.
        return false;
    }


    /** A disliked discussion card leaves the results. */
    @Override
    public final void removeTopic(Topic topic) {
        // Only the discussion section is searched, and removal relies on the item's equality.
        discussionSection.getItems().remove(topic);
        notifyDataSetChanged();
    }

    public final void setDiscussionKeyword(String keyword) {
        this.discussionKeyword = keyword;
    }

    /**
     * Unlike the other setters, this always clears first, so a null or empty list leaves the
     * recent section empty.
     */
    public final void setRecentItems(ArrayList list) {
        recentSection.getItems().clear();
        if (list != null && list.size() > 0) {
            recentSection.getItems().addAll(list);
        }
        notifyDataSetChanged();
    }

    public final void setFollowingItems(ArrayList list) {
        // A null or empty list is ignored and the previous following items stay.
        if (list != null && list.size() > 0) {
            followingSection.getItems().clear();
            followingSection.getItems().addAll(list);
            notifyDataSetChanged();
        }
    }

    public final void setSearchInterests(ArrayList searchInterests) {
        // Requires a non-null list, because size is called without a check; an empty list keeps
        // the old items.
        if (searchInterests.size() > 0) {
            searchInterestsSection.getItems().clear();
            searchInterestsSection.getItems().addAll(searchInterests);
            notifyDataSetChanged();
        }
    }

    public final void setTrendingInterests(ArrayList interests) {
        // Same rule as setFollowingItems: null or empty input keeps the current items and triggers
        // no refresh.
        if (interests != null && interests.size() > 0) {
            trendingInterestsSection.getItems().clear();
            trendingInterestsSection.getItems().addAll(interests);
            notifyDataSetChanged();
        }
    }

    public final void setTrendingForums(ArrayList forums) {
        if (forums != null && forums.size() > 0) {
            trendingForumsSection.getItems().clear();
            trendingForumsSection.getItems().addAll(forums);
            notifyDataSetChanged();
        }
    }

    public final void setTrendingBlogs(ArrayList forums) {
        if (forums != null && forums.size() > 0) {
            trendingBlogsSection.getItems().clear();
            trendingBlogsSection.getItems().addAll(forums);
            notifyDataSetChanged();
        }
    }

    /**
     * Same keep-on-empty rule; this fills the forums section used by showForumSearch, not the more
     * forums section.
     */
    public final void setForums(ArrayList forums) {
        if (forums != null && forums.size() > 0) {
            forumsSection.getItems().clear();
            forumsSection.getItems().addAll(forums);
            notifyDataSetChanged();
        }
    }

    public final void setBlogs(ArrayList blogs) {
        if (blogs != null && blogs.size() > 0) {
            blogsSection.getItems().clear();
            blogsSection.getItems().addAll(blogs);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends rather than replaces, so repeated calls add pages of results. The section is added
     * back at the end if the current layout lacks it. A null list throws from addAll.
     */
    public final void addDiscussions(ArrayList list) {
        discussionSection.getItems().addAll(list);
        if (!getSections().contains(discussionSection)) {
            getSections().add(discussionSection);
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes only when the section was present; the discussion items themselves are kept.
     */
    public final void removeDiscussions() {
        if (getSections().contains(discussionSection)) {
            getSections().remove(discussionSection);
            notifyDataSetChanged();
        }
    }

    public final void removeLoading() {
        // Refreshes only when the loading footer was present.
        if (getSections().contains(loadingSection)) {
            getSections().remove(loadingSection);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds the trending view: titles on, interests first, then forums and blogs in an order that
     * depends on obSearch, then the loading footer.
     */
    public final void showTrendingSections() {
        showSectionTitles = true;
        getSections().clear();
        getSections().add(trendingInterestsSection);
        if (obSearch) {
            getSections().add(trendingBlogsSection);
            getSections().add(trendingForumsSection);
        } else {
            getSections().add(trendingForumsSection);
            getSections().add(trendingBlogsSection);
        }


        getSections().add(loadingSection);
        notifyDataSetChanged();
        // expandGroup is called by position after the refresh, so every group from 0 to size minus
        // 1 shows its children.
        for (int i = 0; i < getSections().size(); i++) {
            expandManager.expandGroup(i);
        }
    }

    public final void showForumSearch() {
        showSectionTitles = true;
        moreBlogsFlag = false;
        moreForumsFlag = false;
        moreInterestsFlag = false;
        // Runs before any section is added, and empties the discussion and following items only
        // when some section was showing. The reset flags hide the More link on forum and blog
        // headers until setMoreFlag sets them.
        clearSearchData();
        getSections().add(searchInterestsSection);
        getSections().add(followingSection);
        if (obSearch) {
            getSections().add(blogsSection);
            getSections().add(forumsSection);
        } else {
            getSections().add(blogsSection);
            getSections().add(forumsSection);
        }
        getSections().add(discussionSection);
        getSections().add(loadingSection);
        notifyDataSetChanged();
        for (int i = 0; i < getSections().size(); i++) {
            expandManager.expandGroup(i);
        }
    }

    /**
     * Shows only recent and following, with titles and no loading footer.
     */
    public final void showRecentSection() {
        showSectionTitles = true;
        getSections().clear();
        getSections().add(recentSection);
        getSections().add(followingSection);
        notifyDataSetChanged();
        for (int i = 0; i < getSections().size(); i++) {
            expandManager.expandGroup(i);
        }
    }

    public final void showDiscussionSection() {
        getSections().clear();
        // Titles are off, so the discussion cards show without a header.
        showSectionTitles = false;
        getSections().add(discussionSection);
        getSections().add(loadingSection);
        notifyDataSetChanged();
        for (int i = 0; i < getSections().size(); i++) {
            expandManager.expandGroup(i);
        }
    }

    /**
     * "more_interests" shows interests alone with no footer, "more_forums" shows forums with the
     * footer, and any other string falls to blogs with the footer.
     */
    public final void showMoreSection(String type) {
        getSections().clear();
        showSectionTitles = false;
        if ("more_interests".equals(type)) {
            getSections().add(moreInterestsSection);
        } else if ("more_forums".equals(type)) {
            getSections().add(moreForumsSection);
            getSections().add(loadingSection);
        } else {
            getSections().add(moreBlogsSection);
            getSections().add(loadingSection);
        }
        notifyDataSetChanged();
        for (int i = 0; i < getSections().size(); i++) {
            expandManager.expandGroup(i);
        }
    }

    /**
     * Appends to the matching more section and adds it back if absent, using the same fallback as
     * showMoreSection. For example, "more_blogs" and "" both append to moreBlogsSection.
     */
    public final void addMoreItems(String type, ArrayList data) {
        if ("more_interests".equals(type)) {
            moreInterestsSection.getItems().addAll(data);
            if (!getSections().contains(moreInterestsSection)) {
                getSections().add(moreInterestsSection);
            }
            notifyDataSetChanged();
        } else if ("more_forums".equals(type)) {
            moreForumsSection.getItems().addAll(data);
            if (!getSections().contains(moreForumsSection)) {
                getSections().add(moreForumsSection);
            }
            notifyDataSetChanged();
        } else {
            moreBlogsSection.getItems().addAll(data);
            if (!getSections().contains(moreBlogsSection)) {
                getSections().add(moreBlogsSection);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The fallback differs here: only "more_blogs" sets the blog flag, and any other unmatched
     * string, including "more_forums", sets the forum flag.
     */
    public final void setMoreFlag(String type, boolean flag) {
        if ("more_interests".equals(type))
            moreInterestsFlag = flag;
        else if ("more_blogs".equals(type))
            moreBlogsFlag = flag;
        else moreForumsFlag = flag;
    }

    /**
     * Checks FollowStore first, then the forums pool, comparing the string form of each pooled id;
     * returns null when neither has the forum. For example, id "42" matches a pooled forum whose
     * getId() is 42.
     */
    private TapatalkForum findForum(String id) {
        TapatalkForum forum = FollowStore.getForum(activity, id);
        if (forum == null) {
            if (getForums().size() == 0) {
                return null;
            }
            for (TapatalkForum pooled : getForums()) {
                if (String.valueOf(pooled.getId()).equals(id)) {
                    return pooled;
                }
            }
        }
        return forum;
    }
}
