/*
 * Reads the brand colours of a build from string resources through the app instance and turns each
 * into a colour int. An empty string resource gives -1 instead of being parsed.
 */
package com.syledor.tapatalkpro.byo;

import android.graphics.Color;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkwere.activity.R;

/**
 * The colours of a build branded for one forum, read from its resources; -1 where the build sets
 * none.
 */
public final class BrandColors {

    private BrandColors() {}

    private static int color(int id) {
        String value = TapatalkApp.getInstance().getString(id);
        // Text that is not empty must be a colour Color.parseColor accepts, such as "#RRGGBB";
        // other text makes it throw IllegalArgumentException.
        return value.length() == 0 ? -1 : Color.parseColor(value);
    }

    public static int getPrimaryColor() {
        return color(R.string.brand_primary_color);
    }

    public static int getSecondaryColor(android.content.Context context) {
        return color(R.string.brand_secondary_color);
    }

    public static int getTertiaryColor(android.content.Context context) {
        return color(R.string.brand_tertiary_color);
    }
}
