/*
 * Holds the views of an interest row that has a follow button. They are looked up by id once, in
 * the constructor, so each bind reuses them. Like ForumViewHolder, it keeps the button as a plain
 * View and the follow icon as an ImageView.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

/** An interest row with its icon and a follow button. */
final class TrendingInterestViewHolder extends RecyclerView.ViewHolder {

    final View itemLayout;
    final ImageView tagIcon;
    final TextView titleView;
    final View followButton;
    final ImageView followIcon;

    TrendingInterestViewHolder(SearchListAdapter adapter, View view) {
        super(view);
        itemLayout = view.findViewById(R.id.trending_interest_item);
        tagIcon = (ImageView) view.findViewById(R.id.trending_interest_icon);
        titleView = (TextView) view.findViewById(R.id.trending_interest_title);
        followButton = view.findViewById(R.id.trending_interest_follow);
        followIcon = (ImageView) view.findViewById(R.id.trending_interest_follow_icon);
    }
}
