/*
 * Holds the header row's child views so that createHeaderView can refill a recycled row without
 * looking each view up again. It also keeps a reference to its adapter.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

final class BlogHeaderHolder {

	TextView floorNumber;
	View divider;
	public LinearLayout contentLayout;
	TextView webviewLink ;
	public TtfTypeTextView replyTime;
	public RoundedImageView avatar;
	public TtfTypeTextView authorName;
	public TtfTypeTextView topicTitle;

	LinearLayout userLayout;
	RoundedImageView userAvatar;
	TextView userName;
	final BlogAdapter adapter;
	BlogHeaderHolder(BlogAdapter adapter){
		this.adapter = adapter;
	}
}
