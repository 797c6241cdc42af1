/*
 * Builds one gallery page: picks a GIF or PNG type from the URL's ending, adds one of two image
 * views filling the page, and loads the larger sub-URL if given, else the image URL, through
 * ImageHelper.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syledor.tapatalkpro.util.ImageTypeUtil;
import com.syledor.tools.GalleryPagerAdapter;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.SyledorGalleryActivity;

/** One page of the gallery: the image fitted to the screen; a GIF shows its first frame. */
public class GalleryItemView extends FrameLayout {

    public final String imageUrl;
    public final String mimeType;
    public final ImageView imageView;
    public final ImageView gifImageView;

    public GalleryItemView(Context context, String imageUrl, int position, GalleryPagerAdapter adapter,
                           SyledorGalleryActivity activity, String subUrl) {
        super(context);
        this.imageUrl = imageUrl;
        // Only the ending is checked, case-blind: a URL with a query after .gif counts as PNG.
        mimeType = imageUrl.toLowerCase().endsWith(".gif") ? ImageTypeUtil.gifMimeType : ImageTypeUtil.pngMimeType;
        imageView = new ImageView(context);
        gifImageView = new ImageView(context);
        // Only the chosen view is added; the other stays detached.
        ImageView shown = ImageTypeUtil.gifMimeType.equals(mimeType) ? gifImageView : imageView;
        shown.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(shown, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ImageHelper.displayImage(subUrl != null ? subUrl : imageUrl, shown);
    }
}
