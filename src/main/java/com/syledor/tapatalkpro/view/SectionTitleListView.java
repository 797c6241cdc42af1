/*
 * An ExpandableListView under its own name, with the two constructors that code and XML layouts
 * use; it adds no behaviour of its own.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** A list of sections, each a title over its rows. */
public class SectionTitleListView extends ExpandableListView {

    public SectionTitleListView(Context context) {
        super(context);
    }

    public SectionTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
