/*
 * Holds the views of one forum or blog row of the search list. They are found by id once, when the
 * holder is created, so every later bind reuses them without a lookup.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

/** A forum or blog row: icon, name, description, its kind or counts, and a follow button. */
final class ForumViewHolder extends RecyclerView.ViewHolder {

    final View itemLayout;
    final ImageView forumIcon;
    final TextView nameView;
    final TextView descriptionView;
    final ImageView typeIcon;
    final TextView statsView;
    final View followButton;
    /**
     * followIcon is an ImageView, the type onFollowForumClick takes as its badge, while
     * followButton is a plain View.
     */
    final ImageView followIcon;

    ForumViewHolder(SearchListAdapter adapter, View view) {
        super(view);
        itemLayout = view.findViewById(R.id.search_forum_item);
        forumIcon = (ImageView) view.findViewById(R.id.search_forum_icon);
        nameView = (TextView) view.findViewById(R.id.search_forum_name);
        descriptionView = (TextView) view.findViewById(R.id.search_forum_description);
        typeIcon = (ImageView) view.findViewById(R.id.search_forum_type);
        statsView = (TextView) view.findViewById(R.id.search_forum_stats);
        followButton = view.findViewById(R.id.search_forum_follow);
        followIcon = (ImageView) view.findViewById(R.id.search_forum_follow_icon);
    }
}
