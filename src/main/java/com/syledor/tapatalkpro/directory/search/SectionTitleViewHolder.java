/*
 * Holds the views of a section's title row: the layout, the title text and the More or Clear
 * label. They are found by id once, when the holder is made, so each bind reuses them.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

/** A section's title row, with its More (or Clear) label. */
final class SectionTitleViewHolder extends RecyclerView.ViewHolder {

    final View titleLayout;
    final TextView titleView;
    final TextView moreView;

    SectionTitleViewHolder(SearchListAdapter adapter, View view) {
        super(view);
        titleLayout = view.findViewById(R.id.section_title_layout);
        titleView = (TextView) view.findViewById(R.id.section_title);
        moreView = (TextView) view.findViewById(R.id.section_more);
    }
}
