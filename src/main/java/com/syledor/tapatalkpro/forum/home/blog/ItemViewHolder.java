/*
 * Caches the child views of one inflated blog row as the row's tag, so BlogListAdapter.getView can
 * rebind a recycled row without repeated findViewById lookups; it also keeps a reference to its
 * adapter.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class ItemViewHolder {
    public TitleTextView title;
    public ShortContentView content;
    public ImageView image;
    ImageView avatar;
    TextView username;
    ImageView more;
    public TtfTypeTextView time;

    final BlogListAdapter adapter;

    public ItemViewHolder(BlogListAdapter adapter) {
        this.adapter = adapter;
    }
}
