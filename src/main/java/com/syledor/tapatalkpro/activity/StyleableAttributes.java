/*
 * Static copies of the generated R.styleable arrays, for views to pass to obtainStyledAttributes
 * and read by the index noted beside each.
 */
package com.syledor.tapatalkpro.activity;

import com.syledor.tapatalkwere.activity.R;

/** The attribute sets the app's own views read from their layouts. */
public final class StyleableAttributes {

    /**
     * No instances; only the static arrays are used.
     */
    private StyleableAttributes() {}

    /** TapaTalkLoading's loadingStyle, at index 0. */
    public static final int[] TapaTalkLoading = R.styleable.TapaTalkLoading;

    /** ObHeaderView's obText, at index 0. */
    public static final int[] ObHeaderView = R.styleable.ObHeaderView;

    /** ObNextBtnView's obDisabled at index 0 and obText at index 1. */
    public static final int[] ObNextBtnView = R.styleable.ObNextBtnView;

    /** TapatalkTipView's tipMessage, tipShowAction, tipStringAction and tipTypeIcon, at 0 to 3. */
    public static final int[] TapatalkTipView = R.styleable.TapatalkTipView;
}
