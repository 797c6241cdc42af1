/*
 * Contract between the search list's rows and the screen that acts on them. SearchListActivity
 * implements it and registers itself with the adapter, and each call carries the tapped item along
 * with the type of its section.
 */
package com.syledor.tapatalkpro.directory.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/** Told what the user taps in search results: rows, follow icons, More and Clear. */
public interface SearchActionListener {

    /** A forum's follow icon, in a row or on a card of a result of this section type. */
    void onFollowForumClick(TapatalkForum forum, ImageView badge, int position, int type);

    void onForumClick(TapatalkForum forum, int type);

    /** A discussion card: a Topic or a BlogListItem. */
    void onItemClick(Object item, int type);

    void onInterestClick(InterestTag tag, int type);

    void onFollowInterestClick(InterestTag tag);

    /** The More of a section of this type. */
    void onMoreClick(int type);

    /**
     * The activity that implements this clears every recent keyword, whatever position is given.
     */
    void onClearRecentClick(int position);
}
