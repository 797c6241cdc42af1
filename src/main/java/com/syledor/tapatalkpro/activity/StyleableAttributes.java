package com.syledor.tapatalkpro.activity;

import com.syledor.tapatalkwere.activity.R;

/** The attribute sets the app's own views read from their layouts. */
public final class StyleableAttributes {

    private StyleableAttributes() {}

    /** TapaTalkLoading's loadingStyle, at index 0. */
    public static final int[] TapaTalkLoading = R.styleable.TapaTalkLoading;
}
