/*
 * Feeds a ViewPager with one GalleryItemView per URL in the activity's imageUrls, tracks live
 * pages by position and releases each page's image memory when it leaves. Count and URLs are read
 * from the activity on every call, so the adapter holds no copy of them. instantiateItem creates
 * and registers a page; destroyItem unregisters, frees and detaches it.
 */
package com.syledor.tools;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ImageTypeUtil;
import com.syledor.tools.imagedownload.GalleryItemView;

import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;

public final class GalleryPagerAdapter extends PagerAdapter {
    final SyledorGalleryActivity activity;
    /**
     * Pages currently attached, keyed by position; filled in instantiateItem and emptied in
     * destroyItem.
     */
    public HashMap<Integer, View> views;

    public GalleryPagerAdapter(SyledorGalleryActivity activity) {
        this.views = new HashMap<>();
        this.activity = activity;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        String subUrl = null;
        // Captions pair with pages only when both lists have equal size: with 5 imageUrls and 3
        // subUrls, every page gets a null subUrl.
        if (this.activity.subUrls != null && this.activity.subUrls.size() == this.activity.imageUrls.size()) {
            subUrl = this.activity.subUrls.get(position);
        }
        View imageLayout = new GalleryItemView(container.getContext(), this.activity.imageUrls.get(position), position, this, this.activity, subUrl);
        // The -1 arguments are MATCH_PARENT for width and height.
        container.addView(imageLayout, -1, -1);
        this.views.put(position, imageLayout);
        // The view itself is the page key, which isViewFromObject compares by identity.
        return imageLayout;
    }

    @Override
    public final int getCount() {
        return this.activity.imageUrls.size();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object view) {
        this.views.remove(Integer.valueOf(position));
        if (view instanceof GalleryItemView) {
            GalleryItemView galleryItemView = (GalleryItemView) view;
            // For a GIF page, the GifDrawable is recycled only while it is not recycled yet. Any other
            // page must hold a BitmapDrawable or null, or the cast below throws.
            if (ImageTypeUtil.gifMimeType.equals(galleryItemView.mimeType)) {
                Drawable drawable = galleryItemView.gifImageView.getDrawable();
                if ((drawable instanceof GifDrawable) && !((GifDrawable) drawable).isRecycled()) {
                    ((GifDrawable) drawable).recycle();
                }
            } else {
                // The URL leaves the memory cache before its bitmap is recycled, so the cache
                // cannot hand a recycled bitmap to a later page.
                MemoryCacheUtils.removeFromCache(galleryItemView.imageUrl, TapatalkApp.getInstance().memoryCache);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) galleryItemView.imageView.getDrawable();
                if (bitmapDrawable != null) {
                    if (bitmapDrawable.getBitmap() != null) {
                        MemoryCacheUtils.removeFromCache(galleryItemView.imageUrl, TapatalkApp.getInstance().memoryCache);
                        bitmapDrawable.getBitmap().recycle();
                    }
                    bitmapDrawable = null;
                }
                if (bitmapDrawable != null) {
                    bitmapDrawable.setCallback(null);
                }
            }
        }
        // The page is detached for every key object, whether or not it is a GalleryItemView.
        container.removeView((View) view);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
