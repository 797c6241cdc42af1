/*
 * Html calls getDrawable for each img source. StringUtil looks the source up as a drawable
 * resource, and the drawable is scaled to a square.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.StringUtil;

/** Draws the images in a card's short content: the app's emoji, sized to the text. */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;
    /** The view the text goes into, whose text size the images take. */
    public TextView textView;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = StringUtil.getDrawableResId(context, source);
        // With no matching resource, null is returned and no drawable is loaded.
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(id);
        // A 42 px text size gives 42 by 42 bounds. When no view has been set, the drawable's own
        // height is used for both sides.
        int size = textView != null ? (int) textView.getTextSize() : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
