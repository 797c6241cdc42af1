/*
 * An edit text whose font type can change at runtime and whose text size gains an extra amount
 * from a FontHelper built from its XML attributes. textSizePx keeps the size without that extra,
 * so reapplying a font or view type never stacks it. It also lets an optional listener handle cut,
 * copy and paste from the text context menu before the platform does.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class TtfTypeEditText extends EditText {

    private Context context;

    private ClipBoardEventListener clipBoardListener;

    /**
     * Px size without the helper's extra, overwritten by every setTextSize call.
     */
    private float textSizePx = 0;

    private FontHelper fontHelper = null;

    @SuppressWarnings("unused")
    public TtfTypeEditText(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public TtfTypeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context, attrs);
    }

    @SuppressWarnings("unused")
    public TtfTypeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context, attrs);
    }

    private void initFont(Context context, AttributeSet attrs) {
        this.context = context;
        this.textSizePx = this.getTextSize();

        // The helper must exist before the font switch below, since every apply method reaches the
        // overridden setTextSize, which reads it.
        this.fontHelper = new FontHelper(context, attrs);

        // Bold maps to the medium font and italic to the spaced one. Anything else, bold-italic
        // included, maps to the regular font.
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
     * Any value other than 0, 1 or 2 leaves the view unchanged.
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
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    private void applyMediumFont() {
        AssetsHolder.getInstance(context);
        this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // Medium and spaced set a 1.2 line-spacing multiplier, while regular keeps whatever
        // spacing is already in place.
        this.setLineSpacing(0, 1.2f);
    }

    private void applySpacedFont() {
        AssetsHolder.getInstance(context);
        this.setTypeface(Typeface.DEFAULT);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        this.setLineSpacing(0, 1.2f);
    }

    /**
     * Change the text size at runtime for the given view type.
     *
     * @param mViewType the type of the view
     */
    public void setFlexible(FontHelper.ViewType mViewType) {
        fontHelper.setViewType(mViewType);
        // Reapplying the base size lets the new view type's extra replace the old one.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Example: 16 sp at scaled density 2 stores 32 px, and an extra of 3 shows 35 px.
        textSizePx =
                TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx + fontHelper.getExtraTextSize());
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = false;
        // Without a listener, or for any other menu id, the item goes straight to the platform.
        if (clipBoardListener != null) {
            switch (id) {
                case android.R.id.cut:
                    consumed = clipBoardListener.onCut();
                    break;
                case android.R.id.copy:
                    consumed = clipBoardListener.onCopy();
                    break;
                case android.R.id.paste:
                    consumed = clipBoardListener.onPaste();
                    break;
            }
        }
        // A listener returning true for cut, copy or paste stops the platform action. Returning
        // false lets the platform action run as well.
        if (!consumed) {
            consumed = super.onTextContextMenuItem(id);
        }
        return consumed;
    }

    public void setOnClipBoardEventListener(ClipBoardEventListener clipBoardListener) {
        this.clipBoardListener = clipBoardListener;
    }
}
