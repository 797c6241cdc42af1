/*
 * Turns an options bitmask into the text rows of a dialog list; the constructor starts the list
 * empty, so build() must run before any row shows.
 */
package com.syledor.menu;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

/** The options of an item's menu, as rows of a dialog's list. */
public class MenuAdapter extends ArrayAdapter<String> {

    /** The options every item offers: sharing it. */
    public static final int DEFAULT_OPTIONS = 1;

    private final int options;

    public MenuAdapter(Context context, int type, Object item, int options) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        this.options = options;
    }

    /**
     * Clears first so repeated calls never duplicate rows; options 1 gives one share row, options
     * 0 leaves the list empty.
     */
    public void build() {
        clear();
        if ((options & DEFAULT_OPTIONS) != 0) {
            add(getContext().getString(R.string.share));
        }
    }
}
