/*
 * Inflates the new-topic row with a themed icon and, when it is tapped, records the given forum in
 * a cached forum list before notifying the listener. The list is loaded from ForumCache under a
 * key built from the forum URL and the user's name or display name, and starts empty when nothing
 * is cached.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.action.NewTopicListener;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

public final class NewTopicViewBuilder {

	ArrayList<Forum> forums;

	public View buildView(final Activity activity,
			ForumStatus forumStatus, final Forum forum,
			final NewTopicListener listener) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.createnewtopic_layout, null);

		ImageView image = (ImageView) view.findViewById(R.id.newtopic_image);
		image.setBackgroundDrawable(ThemeHelper.getDrawable("newtopic_icon",
				activity));

		LinearLayout newTopic = (LinearLayout) view.findViewById(R.id.newtopic);
		final String url = forumStatus.getUrl();
		final String key = ForumCache.getCacheKey(activity, url, forumStatus.tapatalkForum.getUserNameOrDisplayName());
		forums = (ArrayList<Forum>) ForumCache.loadForums(key);
		if (forums == null) {
			forums = new ArrayList<Forum>();
		}
		newTopic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// contains relies on Forum equality to avoid duplicates. The handler reads the
				// forums field at click time, so it uses the list loaded by the latest buildView
				// call on this builder.
				if (!forums.contains(forum)) {
					forums.add(forum);
				}
				ForumCache.saveForums(key, forums);
				listener.onNewTopicClicked();
			}
		});
		return view;
	}
}
