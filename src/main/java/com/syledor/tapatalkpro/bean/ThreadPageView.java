/*
 * Inflates the status line shown after a thread page. Its text is picked from the topic's post and
 * page counts, and it is tinted when the dark theme is active.
 */
package com.syledor.tapatalkpro.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

import java.io.Serializable;

public class ThreadPageView implements Serializable {
  @SuppressLint("InflateParams")
  public View setTextView(ThreadFragment f, Activity activity, int pagenum) {

    LinearLayout myview =
        (LinearLayout)
            LayoutInflater.from(activity).inflate(R.layout.thread_pageview, null);
    TextView text = (TextView) myview.findViewById(R.id.text);

    if (!ThemeSettings.isLightTheme(activity))
      text.setTextColor(activity.getResources().getColor(R.color.dark_page_color));

    // pagenum is zero-based, so pageNum - 1 is the last page. With 45 posts, 20 per page and
    // pagenum 0, the remaining count is 45 - 1 * 20 = 25.
    if (f.topic.getTotal_post_num() == 1)
      text.setText(activity.getResources().getString(R.string.thread_first_to_reply));
    else if (f.topic.getPageNum() > 1) {
      if (pagenum == f.topic.getPageNum() - 1)
        text.setText(activity.getResources().getString(R.string.thread_end));
      else
        text.setText(
            String.format(
                activity.getResources().getString(R.string.thread_more_post),
                f.topic.getTotal_post_num() - (pagenum + 1) * f.topic.getCountPerPage()));
    } else if (pagenum == f.topic.getPageNum() - 1)
      text.setText(activity.getResources().getString(R.string.thread_end));

    // If no branch sets the text, for example when pageNum is 0, the layout's own text is returned
    // unchanged.
    return myview;
  }
}
