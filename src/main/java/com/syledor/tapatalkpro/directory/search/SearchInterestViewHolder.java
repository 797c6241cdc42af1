/*
 * Holds the views of a matching interest or recent-keyword row. They are looked up by id once, in
 * the constructor, so each bind reuses the same icon, title and arrow views.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

/** A matching interest, or a recent keyword: an icon, the text and an arrow. */
final class SearchInterestViewHolder extends RecyclerView.ViewHolder {

    final View itemLayout;
    final ImageView iconView;
    final TextView titleView;
    final ImageView arrowView;

    SearchInterestViewHolder(SearchListAdapter adapter, View view) {
        super(view);
        itemLayout = view.findViewById(R.id.search_interest_item);
        iconView = (ImageView) view.findViewById(R.id.search_interest_icon);
        titleView = (TextView) view.findViewById(R.id.search_interest_title);
        arrowView = (ImageView) view.findViewById(R.id.search_interest_arrow);
    }
}
