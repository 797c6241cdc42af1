/*
 * Caches a body row's child views, which are found once when getView inflates the row and are
 * later reached through the row's tag.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

final class BlogItemHolder {
	View divider;
	RoundedImageView avatar;
	TtfTypeTextView authorName;
	TtfTypeTextView replyTime;
	TextView floorNumber;
	LinearLayout contentLayout;
	LinearLayout userLayout;
	final BlogAdapter adapter;
	BlogItemHolder(BlogAdapter adapter){
		this.adapter = adapter;
	}
}
