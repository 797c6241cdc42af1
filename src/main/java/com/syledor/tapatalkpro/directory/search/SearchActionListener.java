package com.syledor.tapatalkpro.directory.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/** Told when a search result's follow badge is tapped. */
public interface SearchActionListener {

    void onFollowClick(TapatalkForum forum, ImageView badge, int position, int type);
}
