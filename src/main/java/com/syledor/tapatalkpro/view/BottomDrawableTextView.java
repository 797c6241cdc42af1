/*
 * Text view that starts with the forum title color from resources, replacing any text color given
 * in XML.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

public class BottomDrawableTextView extends TextView {
    /**
     * This white default is overwritten in the constructor before use.
     */
    private int textColor = Color.WHITE;

    public BottomDrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textColor = context.getResources().getColor(R.color.forum_title_color);
        this.setTextColor(textColor);
    }
}
