/*
 * Handles the blog refresh broadcast registered by BlogListFragment and passes the chosen category
 * and its position to the fragment's adapter.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.BlogListItem;

final class BlogRefreshReceiver extends BroadcastReceiver {
    final BlogListFragment fragment;

    BlogRefreshReceiver(BlogListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The position defaults to 0, the category is null if the extra is absent, and nothing
        // happens before the adapter exists.
        if ("com.syledor.tapatalkpro.actionrefresh_blog".equals(intent.getAction())) {
            int selectPosition = intent.getIntExtra("select_position", 0);
            BlogListItem currentCategory = (BlogListItem) intent.getSerializableExtra("current_category");
            if (fragment.adapter != null) {
                fragment.adapter.setSelectedCategory(currentCategory);
                fragment.adapter.selectCategory(selectPosition, currentCategory);
            }
        }
    }
}
