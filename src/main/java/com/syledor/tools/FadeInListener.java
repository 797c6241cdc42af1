/*
 * Image-loader callback that plays an animation resource on the view when a load finishes with a
 * bitmap; failures and cancels play nothing.
 */
package com.syledor.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Fades an image in once it has loaded. */
final class FadeInListener extends SimpleImageLoadingListener {

    private final ImageView view;
    private final int animation;

    FadeInListener(ImageView view, int animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onLoadingComplete(String imageUri, View target, Bitmap loadedImage) {
        // A finished load with no bitmap gets no animation, so nothing fades in on an empty view.
        if (loadedImage != null) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animation));
        }
    }
}
