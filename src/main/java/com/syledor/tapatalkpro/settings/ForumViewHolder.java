/*
 * Holds the row views of one forum entry in SubforumAdapter's list, looking each up by id once
 * when the holder is created so that binding can reuse them. The adapter fills these views for
 * each bound position and sets the click handler on the item layout.
 */
package com.syledor.tapatalkpro.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

final class ForumViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adapter that created this holder, kept alongside the views.
     */
    final SubforumAdapter adapter;
    RelativeLayout itemLayout;
    TextView firstLetterView;
    ImageView followIcon;
    TextView forumNameView;
    TextView descriptionView;

    public ForumViewHolder(SubforumAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        itemLayout = (RelativeLayout) view.findViewById(R.id.subforum_item_layout);
        firstLetterView = (TextView) view.findViewById(R.id.subforum_item_followicon_firstletter);
        followIcon = (ImageView) view.findViewById(R.id.subforum_item_followicon);
        forumNameView = (TextView) view.findViewById(R.id.subforum_item_forumname);
        descriptionView = (TextView) view.findViewById(R.id.subforum_item_des);
    }
}
