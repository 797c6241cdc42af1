/*
 * Inflates the thread header layout. When the topic needs a page footer, it swaps the header's
 * first child for a page footer built for totalNum. A new view is inflated on every call, so
 * nothing is cached.
 */
package com.syledor.tapatalkpro.bean;

import android.view.View;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadInfo;
import com.syledor.tapatalkpro.ui.ThreadPageFooter;
import com.syledor.tapatalkwere.activity.R;

import java.io.Serializable;

public class ThreadHeaderView implements Serializable {

  public static View getHeaderView(ThreadFragment f, ThreadInfo threadInfo, int totalNum) {
    LinearLayout headView =
        (LinearLayout)
            f.getActivity()
                .getLayoutInflater()
                .inflate(R.layout.threadhead, null);
    if (f.topic.isFootNeeded()) {
      LinearLayout footView = ThreadPageFooter.createPageFooter(f, totalNum);
      headView.removeViewAt(0);
      headView.addView(footView, 0);
    }
    return headView;
  }
}
