/*
 * Reads a whole GIF stream into memory, then plays it through GifDrawable, or shows its first
 * frame as a bitmap when that drawable cannot be made.
 */
package com.syledor.tools.bitmap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image view that plays a GIF from a stream, or shows a still bitmap or resource. Where the GIF
 * decoder cannot run (no native library, as under Robolectric) the GIF's first frame stays still.
 */
public class GifImageView extends pl.droidsonroids.gif.GifImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIs(InputStream is) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1, so the whole image is in memory before
            // decoding.
            for (int n; (n = is.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            is.close();
            byte[] gif = bytes.toByteArray();
            try {
                setImageDrawable(new GifDrawable(gif));
            } catch (Throwable noDecoder) {
                // Shows the first frame, or clears the view when the bytes are no image, as
                // decodeByteArray then returns null.
                setImageBitmap(BitmapFactory.decodeByteArray(gif, 0, gif.length));
            }
        } catch (IOException e) {
            setImageDrawable(null);
        }
    }

    public void setIcon(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setRes(int resId) {
        setImageResource(resId);
    }
}
