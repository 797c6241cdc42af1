/*
 * Extends the library tab strip only to expose its row of tabs, so callers can reach single tabs.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The tab strip over a view pager, with access to the row that holds the tabs. */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The row of tab views, one for each page. */
    public LinearLayout getTabsContainer() {
        // Relies on the strip's first child being the row of tabs.
        return (LinearLayout) getChildAt(0);
    }
}
