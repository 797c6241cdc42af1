/*
 * Paints the button's circle twice at the same center and radius: first filled with the button
 * color and its shadow, then again through the button's shared transfer mode. Colors, shadow and
 * radius are read once in the constructor, while the center is asked of the button on each draw.
 */
package com.syledor.tapatalkpro.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws the button's circle with its shadow.
 */
final class FabCircleDrawable extends Drawable {
    final FloatingActionButton button;
    private float radius;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    FabCircleDrawable(FloatingActionButton button) {
        this.button = button;
        // The software layer lets the shadow layer set below show on shapes, which hardware
        // rendering skips on older platform versions.
        button.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(button.buttonColor);
        clearPaint.setXfermode(FloatingActionButton.xfermode);
        // The layout editor preview gets no shadow.
        if (!button.isInEditMode()) {
            fillPaint.setShadowLayer(button.shadowRadius, button.shadowXOffset, button.shadowYOffset,
                    button.shadowColor);
        }
        // Example: a circle size of 56, a progress width of 6 and a visible progress background
        // give a radius of 34.
        radius = button.getCircleSize() / 2;
        if (button.progressEnabled && button.progressBackgroundVisible) {
            radius += button.progressWidth;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawCircle(FloatingActionButton.circleCenterX(button), FloatingActionButton.circleCenterY(button), radius,
                fillPaint);
        canvas.drawCircle(FloatingActionButton.circleCenterX(button), FloatingActionButton.circleCenterY(button), radius,
                clearPaint);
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
