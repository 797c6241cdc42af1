/*
 * Listener for item clicks by view and index, and for item offsets given width and columns.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

public interface ItemListener {
    void onItemClick(View view, int index);

    int getItemOffset(int width, int columns);
}
