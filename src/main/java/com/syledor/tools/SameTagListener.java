/*
 * Base image-load callback that, on failure or on a finished load with no bitmap, puts the
 * placeholder resource into the view; a successful load is left to the loader to show.
 */
package com.syledor.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads an image into a view that already shows it: nothing changes while it loads, and the
 * placeholder shows if it fails.
 */
class SameTagListener extends SimpleImageLoadingListener {

    /**
     * Package fields, so NewTagListener reaches the same view and placeholder.
     */
    final ImageView view;
    final int defaultRes;

    SameTagListener(ImageView view, int defaultRes) {
        this.view = view;
        this.defaultRes = defaultRes;
    }

    @Override
    public void onLoadingFailed(String imageUri, View target, FailReason failReason) {
        view.setImageResource(defaultRes);
    }

    @Override
    public void onLoadingComplete(String imageUri, View target, Bitmap loadedImage) {
        if (loadedImage == null) {
            view.setImageResource(defaultRes);
        }
    }
}
