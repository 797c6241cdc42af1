/*
 * The constructor sets density-scaled shadow and corner sizes, padding that leaves room for the
 * shadow, white text and a FabLabelDrawable background. onMeasure records the final size in the
 * package fields labelWidth and labelHeight.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.widget.TextView;

/** The label beside a floating menu's button: a rounded, shadowed box with the button's name. */
public class FloatingActionLabel extends TextView {

    static final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    int labelColor = 0xFF424242;
    int shadowRadius;
    int shadowXOffset;
    int shadowYOffset;
    int shadowColor = 0x66000000;
    int labelWidth;
    int labelHeight;
    float cornerRadius;

    public FloatingActionLabel(Context context, CharSequence text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        shadowRadius = (int) (2 * density);
        shadowXOffset = (int) (1 * density);
        shadowYOffset = (int) (1 * density);
        cornerRadius = 3 * density;
        int padding = (int) (8 * density);
        // Shadow room goes on the left and top only, e.g. at density 2 a padding of 16 and a
        // radius of 4 give left 20, top 12, right 16 and bottom 8.
        setPadding(padding + shadowRadius, padding / 2 + shadowRadius, padding, padding / 2);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER_VERTICAL);
        setText(text);
        setBackgroundDrawable(new FabLabelDrawable(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are read after super.onMeasure so the fields hold the size just chosen.
        labelWidth = getMeasuredWidth();
        labelHeight = getMeasuredHeight();
    }
}
