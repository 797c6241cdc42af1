/*
 * Turns the user's font-size setting for cards or discussion views into extra pixels: a view sets
 * its type once, and every getExtraTextSize call reads the matching setting anew, so a changed
 * setting shows on the next size change.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.syledor.tapatalkpro.settings.EditDiscussionCardSettingsFragment;
import com.syledor.tapatalkpro.settings.EditDiscussionViewSettingsFragment;

/**
 * The extra text size a view gets from the font size the user chose: discussion cards follow the
 * card setting, discussion views the view setting, other text none.
 */
public final class FontHelper {

    public enum ViewType {
        NONE,
        DISCUSSION_CARD,
        DISCUSSION_VIEW
    }

    private final Context context;
    /**
     * Starts as NONE, so a view that never calls setViewType gets no extra.
     */
    private ViewType viewType = ViewType.NONE;

    public FontHelper(Context context, AttributeSet attrs) {
        this.context = context;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /** The extra size in pixels; the settings store it in sp. */
    public float getExtraTextSize() {
        String extra;
        switch (viewType) {
            case DISCUSSION_CARD:
                extra = EditDiscussionCardSettingsFragment.getFontSize(context);
                break;
            case DISCUSSION_VIEW:
                extra = EditDiscussionViewSettingsFragment.getFontSize(context);
                break;
            default:
                return 0;
        }
        // A setting that does not parse as a number adds nothing rather than failing. Example: "2"
        // with a scaled density of 3 gives 6 px.
        try {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(extra),
                    context.getResources().getDisplayMetrics());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
