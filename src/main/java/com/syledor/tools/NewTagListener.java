/*
 * Adds to SameTagListener's failure handling a placeholder at the start of each load, so the old
 * image never stays up while the new one comes.
 */
package com.syledor.tools;

import android.view.View;
import android.widget.ImageView;

/** Loads an image into a view that was showing another one: the placeholder shows meanwhile. */
class NewTagListener extends SameTagListener {

    NewTagListener(ImageView view, int defaultRes) {
        super(view, defaultRes);
    }

    @Override
    public void onLoadingStarted(String imageUri, View target) {
        view.setImageResource(defaultRes);
    }
}
