/*
 * Starts one ImageHelper load per view, from the URL each view holds, in list order; an empty list
 * starts nothing.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;

import com.syledor.tools.ImageHelper;

import java.util.List;

/** Loads the images of a post's content into their views. */
public final class ImageBatchDownloader {

    private ImageBatchDownloader() {}

    public static void downloadImages(List<TapatalkCustomImageView> views, Activity activity, boolean onlyCached) {
        for (TapatalkCustomImageView view : views) {
            ImageHelper.displayImage(view.imageUrl, view);
        }
    }
}
