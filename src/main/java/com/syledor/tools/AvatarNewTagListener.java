/*
 * Behaves exactly as NewTagListener; only the type marks the load as an avatar's.
 */
package com.syledor.tools;

import android.widget.ImageView;

/** An avatar loaded into a view that was showing another one. */
final class AvatarNewTagListener extends NewTagListener {

    AvatarNewTagListener(ImageView view, int defaultRes) {
        super(view, defaultRes);
    }
}
