/*
 * Image view that carries its own source URL, set at construction and public so loaders can read
 * it, as ImageBatchDownloader does.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** An image of a post's content: the address it loads from and the bitmap it holds. */
public class TapatalkCustomImageView extends ImageView {

    public String imageUrl;
    public Bitmap bitmapHolder;

    public TapatalkCustomImageView(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
    }
}
