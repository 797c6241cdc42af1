/*
 * Text view whose drawn size is a stored base plus FontHelper's extra and whose face comes from
 * the XML style or setTtfType. Every size change ends in the two-argument setTextSize, which
 * records the base and draws base plus extra; the font methods re-apply the stored base.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * textSizePx holds the base size in px without FontHelper's extra. The size shown on screen is
 * always the base size plus the extra.
 */
public class TtfTypeTextView extends TextView {

    /**
     * Kept for the font methods, which pass it to AssetsHolder.
     */
    private Context context;
    private float textSizePx;
    private FontHelper fontHelper = null;

    public TtfTypeTextView(Context context) {
        // Delegates to the two-argument constructor, so initFont runs here too, with no
        // attributes.
        this(context, null);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context, attrs);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context, attrs);
    }

    private void initFont(Context context, AttributeSet attrs) {
        this.context = context;
        // Reads the size from XML before the font setup below re-applies it.
        this.textSizePx = this.getTextSize();

        // Must be assigned before the apply calls below. They go through setTextSize, which reads
        // fontHelper.
        this.fontHelper = new FontHelper(context, attrs);

        // Bold in XML picks the medium font, italic the spaced one; anything else, bold italic or
        // no typeface included, gets the regular one.
        switch (getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle()) {
            case Typeface.BOLD:
                applyMediumFont();
                break;
            case Typeface.ITALIC:
                applySpacedFont();
                break;
            default:
                applyRegularFont();
                break;
        }
    }

    /**
     * 0 is regular, 1 is medium and 2 is spaced. Any other value does nothing.
     */
    public void setTtfType(int ttfType) {
        if (ttfType == 0) {
            applyRegularFont();
        } else if (ttfType == 1) {
            applyMediumFont();
        } else if (ttfType == 2) {
            applySpacedFont();
        }
    }

    private void applyRegularFont() {
        AssetsHolder.getInstance(context);

        this.setTypeface(Typeface.DEFAULT);
        // Re-applies the base size, so the extra is added once and never compounds.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    private void applyMediumFont() {
        AssetsHolder.getInstance(context);
        // Medium uses the system sans-serif-medium family rather than a bold style, and a fifth
        // more line spacing.
        this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.setLineSpacing(0, 1.2f);
    }

    private void applySpacedFont() {
        AssetsHolder.getInstance(context);
        // Differs from regular only by the 1.2 line-spacing multiplier.
        this.setTypeface(Typeface.DEFAULT);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.setLineSpacing(0, 1.2f);
    }

    @Override
    public void setTextSize(float size) {
        // Treats a bare size as sp, as TextView does.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Stores the base size in px. Example: 14 sp at density 2 is 28 px, and if
        // getExtraTextSize returns 4, 32 px is drawn.
        textSizePx =
                TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());

        // Only the drawn size carries the extra, so getTextSize then reports base plus extra;
        // initFont reads it before any call here has added one.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx + fontHelper.getExtraTextSize());
    }
}
