/*
 * Fills a FeedCardViewHolder for one blog post. It names the card after the post's forum when the
 * parameters carry one, else after the post's author. It sets title, preview and relative time,
 * then shows a follow badge whose state comes from the chosen onboarding forums or from
 * FollowStore. Follow taps go to the given listener.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.directory.search.SearchActionListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;

import java.util.ArrayList;

/** Binds blog posts as cards: the blog's name, the post's title, preview and time, and a follow badge. */
public final class FeedCardHelper {

    private final Activity activity;

    public FeedCardHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The badge follows the blog's forum: hidden when the list says it is followed; on onboarding
     * cards it shows whether the forum is among the chosen ones, elsewhere FollowStore's state,
     * and a tap goes to the listener.
     */
    public void bindBlogCard(FeedCardViewHolder holder, BlogListItem blog, final TopicParameterList params,
                             ArrayList<TapatalkForum> chosenForums, final SearchActionListener listener) {
        final TapatalkForum forum = params.getTapatalkForum();
        // Name and icon both come from the forum when there is one, else from the author, so the
        // two always match.
        holder.nameView.setText(forum != null ? forum.getName() : blog.getUserName());
        ImageHelper.displayImageWithPlaceholder(forum != null ? forum.getIconUrl() : blog.getAvatar(), holder.iconView,
                R.drawable.forum_defaulticon);
        holder.titleView.setText(blog.getBlogTitle());
        holder.contentView.setText(blog.getPreview());
        // An empty time leaves the view blank. Text that is not a number makes Long.parseLong
        // throw.
        holder.timeView.setText(StringUtil.isEmpty(blog.getTimeStamp()) ? ""
                : StringUtil.formatSmartTime(activity, Long.parseLong(blog.getTimeStamp())));
        holder.tagView.setImageResource(R.drawable.feedcard_blogtag);
        // On onboarding cards a null chosen list counts as not followed; elsewhere the forum id
        // text goes through StringUtil.toInt before the FollowStore lookup.
        boolean followed = params.isObSearchCard() ? chosenForums != null && chosenForums.contains(forum)
                : FollowStore.isFollowing(activity, StringUtil.toInt(blog.getTapatalkForumId()));
        // The badge and its point are hidden together when the list already says the forum is
        // followed, but the icon is still set below.
        int badge = params.isFollowedForum() ? View.GONE : View.VISIBLE;
        holder.followPoint.setVisibility(badge);
        holder.followIcon.setVisibility(badge);
        holder.followIcon.setImageResource(followed ? R.drawable.cardview_followedicon : R.drawable.cardview_followicon);
        final FeedCardViewHolder card = holder;
        // Onboarding cards get no click listener, so any listener from an earlier bind of this
        // recycled holder is cleared.
        holder.followIcon.setOnClickListener(params.isObSearchCard() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The card's position is read when tapped, not when bound.
                    listener.onFollowForumClick(forum, card.followIcon, params.getCardPosition(), 9);
                }
            }
        });
        // Style comes from the card's position status in the list.
        StringUtil.applyCardStyle(activity, holder.cardView, params.getCardPositionStatus());
    }
}
