/*
 * An auto-complete field that maps the style set in XML onto a font. Bold gives the medium font,
 * italic the spaced one, and anything else, bold-italic included, the regular one. Each choice
 * computes its size from the base size captured at construction, so applying a font again does not
 * grow the text.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class TtfTypeAutoCompleteEditText extends AutoCompleteTextView {

    private Context context;

    /**
     * Converts px back to sp for the one-argument setTextSize calls below.
     */
    private float scaledDensity;

    // The size from XML or style, in px, that each font choice builds on.
    private float baseTextSize;

    public TtfTypeAutoCompleteEditText(Context context) {
        this(context, null);
    }

    public TtfTypeAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFont(context);
    }

    public TtfTypeAutoCompleteEditText(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);

        initFont(context);
    }

    private void initFont(Context context) {
        this.context = context;

        scaledDensity = this.context.getResources().getDisplayMetrics().scaledDensity;
        // Read before any font is applied, while it still holds the XML or style size.
        baseTextSize = getTextSize();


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
     * Takes Typeface style constants, not the 0, 1 and 2 types used by the other text views. Any
     * value other than BOLD or ITALIC picks the regular font.
     */
    public void setTtfTypeStyle(int style) {
        switch (style) {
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

    private void applyRegularFont() {

        AssetsHolder.getInstance(context);

        this.setTypeface(Typeface.DEFAULT);
        // baseTextSize is in px. Dividing by scaledDensity and passing the result to the
        // one-argument setTextSize (sp) adds 2 to the base size. Example: 28 px at scaled density 2
        // becomes 16 sp, however often this runs.
        this.setTextSize(baseTextSize / scaledDensity + 2);
    }

    private void applyMediumFont() {
        AssetsHolder.getInstance(context);

        this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // Example: 28 px at scaled density 2 becomes 15.5 sp.
        this.setTextSize(baseTextSize / scaledDensity + 1.5f);
        // Each call takes another 3 px off the bottom padding, so repeated calls keep lowering it.
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom() - 3);

    }

    private void applySpacedFont() {
        AssetsHolder.getInstance(context);

        this.setTypeface(Typeface.DEFAULT);
        this.setTextSize(baseTextSize / scaledDensity + 2);
        // Adds no fixed extra spacing and uses a 1.2 multiplier. The other two fonts never set
        // line spacing, so this spacing stays after switching to them.
        this.setLineSpacing(0, 1.2f);
    }
}
