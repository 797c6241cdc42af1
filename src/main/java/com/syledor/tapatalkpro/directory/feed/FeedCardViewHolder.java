/*
 * Looks up the views of a blog card once, on the discussion card's layout, so FeedCardHelper can
 * fill them on each bind. The fields have package access for the helper.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

/** A blog post's card, on the discussion card's layout. */
public final class FeedCardViewHolder extends RecyclerView.ViewHolder {

    final CardView cardView;
    final ImageView iconView;
    final TextView nameView;
    final TextView titleView;
    final TextView contentView;
    final TextView timeView;
    final ImageView tagView;
    final View followPoint;
    final ImageView followIcon;

    public FeedCardViewHolder(FeedCardHelper helper, View view) {
        super(view);
        cardView = (CardView) view.findViewById(R.id.cardview_layout);
        iconView = (ImageView) view.findViewById(R.id.forum_or_user_icon);
        nameView = (TextView) view.findViewById(R.id.forum_or_user_name);
        titleView = (TextView) view.findViewById(R.id.title);
        contentView = (TextView) view.findViewById(R.id.content);
        timeView = (TextView) view.findViewById(R.id.time);
        tagView = (ImageView) view.findViewById(R.id.cardtag_icon);
        followPoint = view.findViewById(R.id.feedcard_followpoint);
        followIcon = (ImageView) view.findViewById(R.id.feedcard_followicon);
        // The layout's "more" button is hidden on every blog card built here.
        view.findViewById(R.id.moreaction_icon).setVisibility(View.GONE);
    }
}
