/*
 * Draws a shape inside the button, inset on each side by the shadow extent and also by the
 * progress width when progress is enabled. The insets are fixed in the constructor, and the outer
 * size is read from the button on each draw.
 */
package com.syledor.tapatalkpro.view;

import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Shape drawable inset by the button's shadow.
 */
final class FabShadowDrawable extends ShapeDrawable {
    final FloatingActionButton button;
    private int left;
    private int top;

    FabShadowDrawable(FloatingActionButton button, Shape shape) {
        super(shape);
        this.button = button;
        left = button.hasShadow() ? button.shadowRadius + Math.abs
                (button.shadowXOffset) : 0;
        top = button.hasShadow() ? button.shadowRadius + Math.abs
                (button.shadowYOffset) : 0;
        if (button.progressEnabled) {
            left += button.progressWidth;
            top += button.progressWidth;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Example: shadow radius 4, x offset -2, progress width 3 and a measured width of 80 give
        // a left edge of 9 and a right edge of 71.
        setBounds(left, top, button.calculateMeasuredWidth() - left, button.calculateMeasuredHeight() - top);
        super.draw(canvas);
    }
}
