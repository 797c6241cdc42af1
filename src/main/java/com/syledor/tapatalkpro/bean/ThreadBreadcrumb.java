/*
 * Builds, once per instance, a horizontal strip of forum breadcrumb links for a thread screen from
 * the fragment's breadcrumbs list. Tapping a link asks the fragment to load breadcrumb data for
 * the level just above the one that link shows.
 */
package com.syledor.tapatalkpro.bean;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

import java.io.Serializable;

@SuppressLint("InflateParams")
public class ThreadBreadcrumb implements Serializable {
  private HorizontalScrollView breadcrumbView;

  /**
   * The strip is built on the first call only. Later calls return the same view, so changes made
   * to the breadcrumbs list after that are not shown.
   */
  public HorizontalScrollView getBreadcrumb(final ThreadFragment threadFragment) {
    if (breadcrumbView == null) {
      breadcrumbView =
          (HorizontalScrollView)
              threadFragment
                  .getActivity()
                  .getLayoutInflater()
                  .inflate(R.layout.thread_breadcrumb, null);
      LinearLayout breadcrumb = (LinearLayout) breadcrumbView.findViewById(R.id.breadcrumb_list);
      final int breadCount = threadFragment.breadcrumbs.size();
      // Runs breadCount - 1 times, so index 0 is never shown and a list of zero or one entry gives
      // an empty strip. With 4 entries, i = 0, 1, 2 shows indexes 3, 2, 1 in that order.
      for (int i = 0; i < breadCount - 1; i++) {
        View breadcrumbDetailView =
            threadFragment
                .getActivity()
                .getLayoutInflater()
                .inflate(R.layout.thread_breadcrumb_detail, null);
        TextView describeView = (TextView) breadcrumbDetailView.findViewById(R.id.forum_describe);
        describeView.setText(threadFragment.breadcrumbs.get(breadCount - i - 1));
        ImageView navigationIcon = (ImageView) breadcrumbDetailView.findViewById(R.id.navigation_image);
        navigationIcon.setImageResource(ThemeSettings.isLightTheme(threadFragment.getActivity()) ? R.drawable.breadcrumb_navigation_icon : R.drawable.breadcrumb_navigation_icon_dark);
        final int finalBreadCount = breadCount;
        final int finalI = i;
        describeView.setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                if (finalBreadCount - finalI - 2 == finalBreadCount - 1) {
                  threadFragment.dorefresh();
                } else {
                  // Passes the index one below the shown entry: with 4 entries, tapping the first
                  // link (index 3) requests index 2.
                  threadFragment.getBreadCrumbData(finalBreadCount - finalI - 2);
                }
              }
            });

        // The last link added gets no navigation arrow after it.
        if (i == breadCount - 2) {
          navigationIcon.setVisibility(View.GONE);
        }
        breadcrumb.addView(breadcrumbDetailView);
      }
    }
    return breadcrumbView;
  }
}
