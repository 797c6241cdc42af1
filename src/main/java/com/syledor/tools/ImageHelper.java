/*
 * Static helpers over Universal Image Loader and Android bitmaps: they show remote images and
 * avatars in ImageViews using two shared option sets, and they scale, blur, save, decode and read
 * EXIF rotation for local bitmaps. Most display methods keep the last requested URL in the view's
 * tag, so a repeat request for the same URL is either skipped or handed a different listener.
 * Loader exceptions are swallowed throughout. Avatars on the same host as the given host URL load
 * through the current activity's loader when it has one.
 */
package com.syledor.tools;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ImageFileUtil;
import com.syledor.tapatalkpro.util.ImageTypeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URI;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public final class ImageHelper {
    /**
     * Caches in memory and on disk and scales to the target view exactly; used by the avatar,
     * placeholder and view-less load paths.
     */
    private static DisplayImageOptions displayOptionsExact;
    /**
     * Caches in memory and on disk and applies the EXIF orientation; used by displayImage and
     * displayImageWithFade.
     */
    private static DisplayImageOptions displayOptionsCache;

    /**
     * Draws part of the source into a new ARGB_8888 bitmap. CROP takes the centered largest source
     * region with the target's aspect and draws it at exactly expectedWidth by expectedHeight. FIT
     * draws the whole source at the largest size of its own aspect that fits inside. Any other
     * value stretches the whole source to the exact size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int expectedWidth, int expectedHeight, ScalingLogic scalingLogic) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        Rect srcRect;
        if (scalingLogic == ScalingLogic.CROP) {
            float scaleRatio = (float) expectedWidth / expectedHeight;
            // The source is wider than the target, so full height is kept and the sides are
            // trimmed. For 400x200 into 100x100, ratio 1.0 is below 2.0, giving rectWidth 200,
            // rectLeft 100 and source rect (100,0)-(300,200).
            if ((float) originWidth / originHeight > scaleRatio) {
                int rectWidth = (int) (originHeight * scaleRatio);
                int rectLeft = (originWidth - rectWidth) / 2;
                srcRect = new Rect(rectLeft, 0, rectWidth + rectLeft, originHeight);
            } else {
                int rectHeight = (int) (originWidth / scaleRatio);
                int rectTop = (originHeight - rectHeight) / 2;
                srcRect = new Rect(0, rectTop, originWidth, rectHeight + rectTop);
            }
        } else {
            srcRect = new Rect(0, 0, originWidth, originHeight);
        }
        // These are still the source's size; they supply only the aspect ratio for FIT.
        int dstWidth = bitmap.getWidth();
        int dstHeight = bitmap.getHeight();
        Rect dstRect;
        if (scalingLogic == ScalingLogic.FIT) {
            float srcAspect = (float) dstWidth / dstHeight;
            // For 400x200 fit into 100x100, aspect 2.0 exceeds 1.0, so the output is 100 wide and
            // 50 high.
            if (srcAspect > (float) expectedWidth / expectedHeight) {
                dstRect = new Rect(0, 0, expectedWidth, (int) (expectedWidth / srcAspect));
            } else {
                dstRect = new Rect(0, 0, (int) (srcAspect * expectedHeight), expectedHeight);
            }
        } else {
            dstRect = new Rect(0, 0, expectedWidth, expectedHeight);
        }
        Bitmap output = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    static {
        // Runs when the class initializes, so both option sets exist before any static method
        // reads them, even though the block sits below scaleBitmap.
        displayOptionsExact = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
        displayOptionsCache = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Shows an avatar with a theme-dependent placeholder, using the dark one on a non-light theme.
     * Only when url has the same host as host does it use the activity's own loader and the avatar
     * listeners; otherwise it delegates to displayImageWithPlaceholder.
     */
    public static void displayAvatar(Activity activity, String host, String url, ImageView view) {
        com.nostra13.universalimageloader.core.ImageLoader imageLoader;
        int default_res = R.drawable.default_avatar;
        // A null or unparseable url, or one without a host, counts as a different host.
        if (!isSameHost(host, url)) {
            if (!ThemeSettings.isLightTheme(activity)) {
                default_res = R.drawable.default_avatar_dark;
            }
            displayImageWithPlaceholder(url, view, default_res);
            return;
        }
        // ThreadActivity and SlidingMenuActivity carry their own loader; any other activity falls
        // back to the application's.
        if (activity instanceof ThreadActivity) {
            imageLoader = ((ThreadActivity) activity).imageLoader;
        } else if (activity instanceof SlidingMenuActivity) {
            imageLoader = ((SlidingMenuActivity) activity).imageLoader;
        } else {
            imageLoader = TapatalkApp.getInstance().imageLoader;
        }
        if (!ThemeSettings.isLightTheme(activity)) {
            default_res = R.drawable.default_avatar_dark;
        }
        // With no URL or view, only the placeholder is set, and an exception while setting it is
        // swallowed.
        if (StringUtil.isEmpty(url) || StringUtil.isNull(view)) {
            try {
                view.setImageResource(default_res);
                return;
            } catch (Exception e) {
                return;
            }
        }
        // A new URL gets the new-tag listener and becomes the tag, even when the loader threw. A
        // URL already in the tag reloads with the same-tag listener and leaves the tag as it is.
        if (view.getTag() == null || !view.getTag().equals(url)) {
            try {
                imageLoader.displayImage(url, view, displayOptionsExact, new AvatarNewTagListener(view, default_res));
            } catch (Exception e2) {
            }
            view.setTag(url);
            return;
        }
        try {
            imageLoader.displayImage(url, view, displayOptionsExact, new AvatarSameTagListener(view, default_res));
        } catch (Exception e3) {
        }
    }

    /**
     * Loads url into view without a placeholder or listener, but only when the view's tag does not
     * already hold that URL.
     */
    public static void displayImage(String url, ImageView view) {
        if (StringUtil.isEmpty(url) || view == null) {
            return;
        }
        boolean isSameUrl;
        if (view.getTag() == null || !view.getTag().equals(url)) {
            isSameUrl = false;
        } else {
            isSameUrl = true;
        }
        if (!isSameUrl) {
            try {
                TapatalkApp.getInstance().imageLoader.displayImage(url, view, displayOptionsCache);
            } catch (Exception e) {
            }
            // The tag is set even when the loader threw, so a later call with the same URL does
            // nothing.
            view.setTag(url);
        }
    }

    /**
     * Uses the same tag handling as the same-host avatar path, but always goes through the
     * application's loader with the plain tag listeners.
     */
    public static void displayImageWithPlaceholder(String url, ImageView view, int defRes) {
        if (StringUtil.isEmpty(url) || StringUtil.isNull(view)) {
            try {
                view.setImageResource(defRes);
                return;
            } catch (Exception e) {
                return;
            }
        }
        if (view.getTag() == null || !view.getTag().equals(url)) {
            try {
                TapatalkApp.getInstance().imageLoader.displayImage(url, view, displayOptionsExact, new NewTagListener(view, defRes));
            } catch (Exception e2) {
            }
            view.setTag(url);
            return;
        }
        try {
            TapatalkApp.getInstance().imageLoader.displayImage(url, view, displayOptionsExact, new SameTagListener(view, defRes));
        } catch (Exception e3) {
        }
    }

    /**
     * Unlike displayImage, it sets the tag first and loads on every call, even for the URL already
     * in the tag, passing the gallery fade-in animation to its listener.
     */
    public static void displayImageWithFade(String url, ImageView view, int defRes) {
        if (StringUtil.isEmpty(url) || view == null) {
            return;
        }
        view.setTag(url);
        try {
            TapatalkApp.getInstance().imageLoader.displayImage(url, view, displayOptionsCache, new FadeInListener(view, R.anim.fade_in_for_gallery));
        } catch (Exception e) {
        }
    }

    /**
     * Loads with no target view using the exact options; an exception from the loader is swallowed
     * and reported to no one.
     */
    public static void loadImage(String url, ImageLoadingListener loadingListener) {
        try {
            TapatalkApp.getInstance().imageLoader.loadImage(url, displayOptionsExact, loadingListener);
        } catch (Exception e) {
        }
    }

    /**
     * Builds fresh options on each call; ratio is passed as the drawable resource shown while
     * loading and for an empty URI.
     */
    public static void displayImageWithSize(String url, ImageView view, int ratio, ImageLoadingListener loadingListener) {
        DisplayImageOptions exactOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(ratio).showImageForEmptyUri(ratio).build();
        try {
            TapatalkApp.getInstance().imageLoader.displayImage(url, view, exactOptions, loadingListener);
        } catch (Exception e) {
        }
    }

    public static void displayImageWithOptions(String url, ImageView view, DisplayImageOptions options) {
        try {
            TapatalkApp.getInstance().imageLoader.displayImage(url, view, options);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing any existing content, and returns
     * whether compress succeeded. Failing to open the file gives false.
     */
    public static boolean saveBitmap(Bitmap bitmap, String destPath) {
        boolean ok = false;
        File file = new File(destPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    // Stack blur with a fixed radius of 15 (31 stack entries); the radius argument is not used.
    public static Bitmap blurBitmap(Bitmap originBitmap, int radius) {
        Bitmap bitmap;
        try {
            // The blur works on a mutable copy; if copying runs out of memory, the original is
            // returned unblurred.
            bitmap = originBitmap.copy(originBitmap.getConfig(), true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return originBitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        // yp caches the index of the pixel entering the window, per column in the first pass and
        // per row in the second. It is filled only on the first row or column because it is the
        // same for all the others.
        int[] yp = new int[Math.max(w, h)];
        // Weights 1 through 16 and back to 1 over 31 taps sum to 256, so dv divides a weighted
        // channel sum by 256 through lookup. The largest possible sum, 255 times 256 or 65280,
        // stays inside the table.
        int[] dv = new int[65536];
        for (int i = 0; i < 65536; i++) {
            dv[i] = i / 256;
        }
        // A 31-by-3 array used as a ring of the RGB values currently in the window.
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{31, 3});
        int j = 0;
        int yi = 0;
        // Horizontal pass: blurs each row from pix into the separate r, g and b arrays.
        for (int y = 0; y < h; y++) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            // Primes the window for the row's first pixel. Positions left of the edge clamp to
            // column 0 and positions right of it to wm. Tap i gets weight 16 minus its distance,
            // from 16 at the center down to 1 at the ends.
            for (int i = -15; i <= 15; i++) {
                int p2 = pix[Math.min(wm, Math.max(i, 0)) + yi];
                int[] p = stack[i + 15];
                p[0] = (0xff0000 & p2) >> 16;
                p[1] = (0xff00 & p2) >> 8;
                p[2] = p2 & 0xff;
                int weight = 16 - Math.abs(i);
                rsum += p[0] * weight;
                gsum += p[1] * weight;
                bsum += weight * p[2];
                // insum holds the taps right of center, which will still gain weight; outsum holds
                // the center and the taps left of it, which lose weight as the window moves.
                if (i > 0) {
                    rinsum += p[0];
                    ginsum += p[1];
                    binsum += p[2];
                } else {
                    routsum += p[0];
                    goutsum += p[1];
                    boutsum += p[2];
                }
            }
            int stackpointer = 15;
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Each one-pixel slide subtracts outsum, which lowers every left-side weight by
                // one. Then the oldest slot, 15 behind the pointer, is replaced by the entering
                // pixel, whose value joins insum.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] p = stack[(stackpointer - 15 + 31) % 31];
                routsum -= p[0];
                goutsum -= p[1];
                boutsum -= p[2];
                if (y == 0) {
                    // The entering column is 16 right of x, clamped to the last column.
                    yp[x] = Math.min(x + 15 + 1, wm);
                }
                int p2 = pix[yp[x] + j];
                p[0] = (0xff0000 & p2) >> 16;
                p[1] = (0xff00 & p2) >> 8;
                p[2] = p2 & 0xff;
                rinsum += p[0];
                ginsum += p[1];
                binsum += p[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % 31;
                p = stack[stackpointer % 31];
                routsum += p[0];
                goutsum += p[1];
                boutsum += p[2];
                rinsum -= p[0];
                ginsum -= p[1];
                binsum -= p[2];
                yi++;
            }
            j += w;
        }
        // Vertical pass: blurs each column of the r, g and b results and writes back into pix.
        for (int x = 0; x < w; x++) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            // Starts 15 rows above row 0; max clamps those taps to the top row.
            yi = w * -15;
            for (int i = -15; i <= 15; i++) {
                int y = Math.max(0, yi) + x;
                int[] p = stack[i + 15];
                p[0] = r[y];
                p[1] = g[y];
                p[2] = b[y];
                int weight = 16 - Math.abs(i);
                rsum += r[y] * weight;
                gsum += g[y] * weight;
                bsum += b[y] * weight;
                if (i > 0) {
                    rinsum += p[0];
                    ginsum += p[1];
                    binsum += p[2];
                } else {
                    routsum += p[0];
                    goutsum += p[1];
                    boutsum += p[2];
                }
                // Stops advancing at the last row, which clamps the taps below it. With h of 5,
                // taps i 0 to 4 read rows 0 to 4, and taps 5 to 15 all read row 4.
                if (i < hm) {
                    yi += w;
                }
            }
            yi = x;
            int stackpointer = 15;
            for (int y = 0; y < h; y++) {
                // Keeps each original pixel's alpha byte and replaces only the colour channels.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] p = stack[(stackpointer - 15 + 31) % 31];
                routsum -= p[0];
                goutsum -= p[1];
                boutsum -= p[2];
                if (x == 0) {
                    // Row offset of the entering pixel, 16 rows below y and clamped to the last
                    // row.
                    yp[y] = Math.min(y + 16, hm) * w;
                }
                int p2 = yp[y] + x;
                p[0] = r[p2];
                p[1] = g[p2];
                p[2] = b[p2];
                rinsum += p[0];
                ginsum += p[1];
                binsum += p[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % 31;
                int[] p3 = stack[stackpointer];
                routsum += p3[0];
                goutsum += p3[1];
                boutsum += p3[2];
                rinsum -= p3[0];
                ginsum -= p3[1];
                binsum -= p3[2];
                yi += w;
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Returns null when the file cannot be decoded or the decoder throws.
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * d=404 makes Gravatar answer 404 rather than a default image when no picture exists. A size
     * of zero or less omits s, while a size of 80 appends &s=80.
     */
    public static String getGravatarUrl(String username, int size) {
        String gravatarUrl = "http://www.gravatar.com/avatar/" + StringUtil.hash(username) + "?d=404";
        if (size > 0) {
            gravatarUrl = gravatarUrl + "&s=" + size;
        }
        return gravatarUrl;
    }

    /**
     * Maps EXIF orientation codes 3, 6 and 8 to 180, 90 and 270 degrees; any other code, including
     * the mirrored ones, gives 0.
     */
    public static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    public static int readExifRotation(String path) {
        int orientation = 0;
        try {
            // Uses the same mapping as orientationToDegrees. A missing tag reads as 1, normal, and
            // gives 0, as does an IOException.
            switch (new ExifInterface(path).getAttributeInt("Orientation", 1)) {
                case 3:
                    orientation = 180;
                    break;
                case 6:
                    orientation = 90;
                    break;
                case 8:
                    orientation = 270;
                    break;
            }
            return orientation;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads the provider's _size column for uri. A null cursor or an empty result gives 0, and
     * once obtained the cursor is closed in every case.
     */
    public static int getImageSize(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_size"}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * A GifImageView whose path resolves in the disk cache to a GIF file gets an animated
     * GifDrawable with no start animation. Every other case plays anim and shows originBitmap,
     * except when the GIF cannot be opened and the bitmap is null or recycled; then nothing is
     * set.
     */
    public static void setImageWithAnimation(ImageView imageView, String path, Bitmap originBitmap, int anim) {
        if (imageView instanceof GifImageView) {
            File file = TapatalkApp.getInstance().diskCache.get(path);
            if (file == null || !file.exists()) {
                imageView.startAnimation(AnimationUtils.loadAnimation(TapatalkApp.getInstance(), anim));
                imageView.setImageBitmap(originBitmap);
            } else if (ImageTypeUtil.gifMimeType.equals(ImageFileUtil.getFileMimeType(file.getPath()))) {
                try {
                    imageView.setImageDrawable(new GifDrawable(file));
                } catch (Exception e) {
                    if (originBitmap != null && !originBitmap.isRecycled()) {
                        imageView.startAnimation(AnimationUtils.loadAnimation(TapatalkApp.getInstance(), anim));
                        imageView.setImageBitmap(originBitmap);
                    }
                }
            } else {
                imageView.startAnimation(AnimationUtils.loadAnimation(TapatalkApp.getInstance(), anim));
                imageView.setImageBitmap(originBitmap);
            }
        } else {
            imageView.startAnimation(AnimationUtils.loadAnimation(TapatalkApp.getInstance(), anim));
            imageView.setImageBitmap(originBitmap);
        }
    }

    /**
     * True only when both URLs, with whitespace removed, parse and carry the same non-empty host;
     * scheme and path are ignored. A null or malformed URL makes URI.create throw, which yields
     * false.
     */
    private static boolean isSameHost(String postImgUrl, String avatarUrl) {
        boolean z = false;
        try {
            new StringBuilder().append("before check,imageUrl:").append(postImgUrl);
            if (postImgUrl != null) {
                postImgUrl = postImgUrl.replaceAll("\\s+", "");
            }
            new StringBuilder().append("after check,imageUrl:").append(postImgUrl);
            if (avatarUrl != null) {
                avatarUrl = avatarUrl.replaceAll("\\s+", "");
            }
            URI imageUri = URI.create(postImgUrl);
            URI avatarUri = URI.create(avatarUrl);
            if (!StringUtil.isEmpty(imageUri.getHost())) {
                if (!StringUtil.isEmpty(avatarUri.getHost())) {
                    z = imageUri.getHost().equals(avatarUri.getHost());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    /** Receives a loaded image, or null when it could not be loaded. */
    public interface ImageLoaderListener {
        void onImageLoaded(Bitmap loadedImage);
    }

    /** Loads an image with no view to show it in; the listener gets the bitmap, or null. */
    public static void loadImage(String url, final ImageLoaderListener listener) {
        // The anonymous listener is an ImageLoadingListener, so this call selects the other
        // loadImage overload rather than recursing. Cancellation is not overridden, so a cancelled
        // load never reaches listener.
        loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                listener.onImageLoaded(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, android.view.View view,
                                        com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                listener.onImageLoaded(null);
            }
        });
    }
}
