/*
 * Text view for author names that sets a size and a color on creation and can switch colors for
 * selected rows. Each constructor calls initStyle after super, which picks the color from the
 * is_HD flag and the dark-theme setting. setAdapterColor later overrides that color.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

public class AuthorView extends TtfTypeTextView {

    private Context context;
    private ColorStateList originalTextColors;
    private int originalPaintFlags;

    public AuthorView(Context context) {
        super(context);
        this.context = context;
        initStyle();
    }

    public AuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initStyle();
    }

    public AuthorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initStyle();
    }

    private void initStyle() {
        // The original colors and paint flags are captured before restyling; the flags are written
        // back unchanged.
        originalTextColors = getTextColors();
        originalPaintFlags = getPaintFlags();
        setPaintFlags(originalPaintFlags);
        // The size comes from the author_text_size dimension, rounded down to whole pixels by
        // getDimensionPixelOffset.
        setTextSize(
                context.getResources().getDimensionPixelOffset(R.dimen.author_text_size));
        // Non-HD layouts use one color in every theme; HD layouts use grey for the light theme and
        // blue for the dark one.
        if (!context.getResources().getBoolean(R.bool.is_HD)) {
            this.setTextColor(context.getResources().getColor(R.color.color_style_no1));
        } else {
            if (!ThemeSettings.isDarkTheme(context)) {
                this.setTextColor(
                        context.getResources().getColor(R.color.name_grey_8a));
            } else {
                this.setTextColor(
                        context.getResources().getColor(R.color.HD_author_text_blue));
            }
        }
    }

    /**
     * Selection uses theme-dependent highlight colors; deselecting sets the HD blue in both
     * themes, whatever initStyle chose.
     */
    public void setAdapterColor(boolean isSelect) {
        if (isSelect) {
            if (!ThemeSettings.isDarkTheme(context)) {
                this.setTextColor(
                        context.getResources().getColor(R.color.HD_auther_select));
            } else {
                this.setTextColor(
                        context.getResources().getColor(R.color.HD_topicauuser_select_dark));
            }
        } else {
            this.setTextColor(
                    context.getResources().getColor(R.color.HD_author_text_blue));
        }
    }
}
