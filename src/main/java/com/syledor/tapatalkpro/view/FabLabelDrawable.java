/*
 * Paints a label's rounded background twice over the same rectangle: first filled with the label
 * color and its shadow, then again through the label's shared transfer mode. The rectangle is
 * rebuilt from the label's current sizes on every draw, so a size change needs no new drawable.
 */
package com.syledor.tapatalkpro.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws the rounded background and shadow of a {@link FloatingActionLabel}.
 */
final class FabLabelDrawable extends Drawable {
    final FloatingActionLabel label;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    FabLabelDrawable(FloatingActionLabel label) {
        this.label = label;
        // A software layer is needed for the shadow layer on the fill paint to show on the round
        // rect.
        label.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(label.labelColor);
        clearPaint.setXfermode(FloatingActionLabel.xfermode);
        if (!label.isInEditMode()) {
            fillPaint.setShadowLayer(label.shadowRadius, label.shadowXOffset, label.shadowYOffset,
                    label.shadowColor);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // The top-left corner is inset by shadow radius plus offset size: radius 4 with offsets
        // (1, -3) starts the rect at (5, 7), while the far corner sits at the label's own width
        // and height.
        RectF rect = new RectF(label.shadowRadius + Math.abs(label.shadowXOffset),
                label.shadowRadius + Math.abs(label.shadowYOffset),
                label.labelWidth,
                label.labelHeight);
        canvas.drawRoundRect(rect, label.cornerRadius, label.cornerRadius, fillPaint);
        canvas.drawRoundRect(rect, label.cornerRadius, label.cornerRadius, clearPaint);
    }

    @Override
    public final void setAlpha(int alpha) {

    }

    @Override
    public final void setColorFilter(ColorFilter cf) {

    }

    @Override
    public final int getOpacity() {
        return android.graphics.PixelFormat.UNKNOWN;
    }
}
