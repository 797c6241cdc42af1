/*
 * Feeds a RecyclerView with forum rows showing the name, an "in <parent>" line when a named parent
 * exists, an optional follow icon and a first-letter marker. indexFirstLetters must run on the
 * list before binding for markers to appear; getForums and getFollowedForums lazily create empty
 * lists so counts and lookups never see null. Row taps go to the registered ForumClickListener.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SubforumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Forum> forums;
    /**
     * Maps a forum id to the uppercase letter shown on that row; rows with no entry show an empty
     * marker.
     */
    private HashMap<String, String> firstLetters = new HashMap<String, String>();
    private Activity activity;
    ForumClickListener listener;
    private TapatalkForum tapatalkForum;
    private boolean showFollowIcon = false;
    private ArrayList<Forum> followedForums = new ArrayList<Forum>();


    public SubforumAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Marks only the first forum of each run of names sharing a first letter, case-insensitively.
     * For "Apple", "avocado", "Banana", Apple's id maps to "A", avocado gets nothing, and Banana's
     * id maps to "B". The map is not cleared here, so entries from earlier calls remain.
     */
    public final void indexFirstLetters(ArrayList<Forum> forums) {
        String previousFirst = "";
        for (Forum forum : forums) {
            String name = forum.getName();
            String first = name.substring(0, 1);
            if (!first.equalsIgnoreCase(previousFirst)) {
                firstLetters.put(forum.getId(), first.toUpperCase());
                previousFirst = first;
            }
        }
    }

    public final void setForumClickListener(ForumClickListener listener) {
        this.listener = listener;
    }

    public final void setShowFollowIcon(boolean showFollowIcon) {
        this.showFollowIcon = showFollowIcon;
    }

    public final void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public final ArrayList<Forum> getFollowedForums() {
        followedForums = followedForums == null ? new ArrayList<Forum>() : followedForums;
        return followedForums;
    }

    public final ArrayList<Forum> getForums() {
        forums =  forums == null? new ArrayList<Forum>():forums;
        return forums;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Each row inflates the same layout whatever the view type; passing false leaves attaching
        // to the RecyclerView.
        LayoutInflater li = LayoutInflater.from(activity);
        return new ForumViewHolder(this, li.inflate(R.layout.subforumlist_item_layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ForumViewHolder) {
            ForumViewHolder holder = (ForumViewHolder) viewHolder;
            // Reads the field directly; getItemCount goes through getForums, which creates the
            // list when it is null.
            final Forum forum = forums.get(position);
            holder.forumNameView.setText(forum.getName());
            if (forum.getParentForum() != null && !StringUtil.isEmpty(forum.getParentForum().getName())) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(activity.getString(R.string.in) + " " + forum.getParentForum().getName());

            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            // Only forums indexed by indexFirstLetters get a letter; clearing the text otherwise
            // stops a recycled row from showing a stale letter.
            String conmpareString = firstLetters.get(forum.getId());
            if (conmpareString != null) {
                holder.firstLetterView.setText(firstLetters.get(forum.getId()));
            } else {
                holder.firstLetterView.setText("");
            }
            if (showFollowIcon) {
                holder.followIcon.setVisibility(View.VISIBLE);
            } else {
                holder.followIcon.setVisibility(View.GONE);
            }
            // Chooses the followed or follow drawable with the list's contains, so matching
            // depends on Forum's equals; the image is set even while the icon is hidden.
            if (getFollowedForums().contains(forum)) {
                holder.followIcon.setImageResource(R.drawable.search_following);
            } else {
                holder.followIcon.setImageResource(R.drawable.search_follow);
            }
            // The listener field is read at tap time, so a listener set after binding still
            // receives the tap, and a null listener ignores it.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onForumClick(forum);
                    }
                }
            });


        }
    }

    @Override
    public final int getItemCount() {
        // Counts through getForums so an adapter with no list set reports zero rows.
        return getForums().size();
    }
}
