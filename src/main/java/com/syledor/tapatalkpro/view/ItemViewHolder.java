/*
 * Holds the views of one topic card row for a RecyclerView adapter. It assigns none of its view
 * fields itself: after super(view) records the row view, it passes itself and the row to three
 * helper init calls, in the order card views, status icons, follow views.
 */
package com.syledor.tapatalkpro.view;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are package-private, so the helper and other classes in this package can assign
     * and read them directly. Any field that is never assigned stays null.
     */
    CardView cardView;
    RelativeLayout headerLayout;
    RelativeLayout contentLayout;
    RelativeLayout bottomLayout;
    RelativeLayout footerLayout;
    RoundedImageView imageView;
    ImageView iconView;
    ImageView statusIconView;
    ImageView pinIconView;
    ImageView readIconView;
    ImageView badgeView;
    ImageView lockIconView;
    ImageView stickyIconView;
    TitleTextView titleText;
    ImageView moreIconView;
    ImageView arrowView;
    ImageView expandIconView;
    TextView dateView;
    ImageView newIconView;
    TextView titleView;
    TextView authorView;
    ImageView thumbView;
    TextView countView;
    RoundedImageView avatarView;
    TextView replyCountView;
    ShortContentView contentView;
    ImageView favIconView;
    ImageView voteIconView;
    TextView scoreView;
    ImageView linkIconView;
    ImageView attachIconView;
    ImageView rankIconView;
    ImageView hotIconView;
    TextView viewCountView;
    TextView timeView;
    View dividerView;
    RelativeLayout statusLayout;
    ImageView viewPointView;
    TextView viewNumberView;
    RelativeLayout lastReplyLayout;
    RoundedImageView lastReplyAvatarView;
    TextView lastReplyNameView;
    ImageView lastReplyIconView;
    ImageView lastReplyFollowView;
    TextView lastReplyContentView;
    final TopicCardHelper adapter;

    public ItemViewHolder(TopicCardHelper adapter, View view) {
        super(view);
        this.adapter = adapter;
        // The helper receives this holder while its constructor is still running, when every view
        // field still holds its default null.
        adapter.initCardViews(view, this);
        adapter.initStatusIcons(view, this);
        adapter.initFollowViews(view, this);
    }
}
