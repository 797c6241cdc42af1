/*
 * A text view for topic titles whose color follows the theme and whose look shows topic state.
 * Construction sets the theme color, records the paint flags and picks font type 1. setStyle later
 * switches strike-through and the font type against those recorded flags.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

public class TitleTextView extends TtfTypeTextView {
    private Context context;

    private int originalPaintFlags;

    public TitleTextView(Context context) {
        super(context);
        // The context is stored before applyStyle, which needs it for the theme check and the
        // color lookup.
        this.context = context;
        applyStyle();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyStyle();
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyStyle();
    }

    private void applyStyle() {
        if (ThemeSettings.isLightTheme(context)) {
            setTextColor(context.getApplicationContext().getResources().getColor(R.color.title_grey_3b));
        } else {
            setTextColor(Color.WHITE);
        }
        // Recorded before any strike-through is added, so setStyle can remove it by restoring
        // these flags.
        originalPaintFlags = getPaintFlags();
        setTtfType(1);
    }

    public void setAdapterColor(boolean isHotTopic) {
        // This uses the dark-theme check, not the light-theme one used at construction. Any
        // non-dark theme shows the topic title color, except for hot topics, which stay white.
        if (!ThemeSettings.isDarkTheme(context) && !isHotTopic) {
            setTextColor(context.getResources().getColor(R.color.topictitle_color));
        } else {
            setTextColor(Color.WHITE);
        }
    }

    /** Deleted topics are struck through; topics with new posts are set in the medium font. */
    public void setStyle(boolean isDeleted, boolean hasNewPost) {
        setPaintFlags(isDeleted ? originalPaintFlags | Paint.STRIKE_THRU_TEXT_FLAG : originalPaintFlags);
        setTtfType(hasNewPost ? 1 : 0);
    }
}
