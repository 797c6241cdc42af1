/*
 * TextView subclass that retries measuring, gravity changes and text setting after first dropping
 * the text's styling to a plain string, and reports no focusable content to its parents.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

public class PatchedTextView extends TtfTypeTextView  {
    
    public PatchedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The one-argument constructor goes through here, and the superclass receives null attributes
     * whatever is passed in.
     */
    private PatchedTextView(Context context, AttributeSet attrs) {
        super(context, null);
    }
    
    public PatchedTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Catch exception from TextView measurement
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception i) {
            // Text fallback
            String s = getText().toString();
            setText(s);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException e) {
            String s = getText().toString();
            setText(s);
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // On failure, fall back to plain text
        try {
            super.setText(text, type);
        } catch (Exception e) {
            // Goes through TextView's one-argument setText, which comes back into this override
            // with the plain string.
            setText(text.toString());
        }
    }

    @Override
    public boolean hasFocusable() {
        // Always answers false, whatever the view's own focus settings, so containers that ask
        // treat it as holding nothing focusable.
        return false;
    }


}
