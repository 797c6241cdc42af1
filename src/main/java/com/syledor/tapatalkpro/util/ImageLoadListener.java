/*
 * One callback per loaded image, carrying the view, its ImageHolder and the image's address.
 */
package com.syledor.tapatalkpro.util;

import android.view.View;

/** Told on the main thread when ImageLoader has downloaded an image for a view. */
public interface ImageLoadListener {

    void onImageLoaded(View view, ImageHolder imageHolder, String url);
}
