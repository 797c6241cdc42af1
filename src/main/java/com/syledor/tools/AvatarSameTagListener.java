/*
 * Behaves exactly as SameTagListener; only the type marks the load as an avatar's.
 */
package com.syledor.tools;

import android.widget.ImageView;

/** An avatar loaded into a view that already shows it. */
final class AvatarSameTagListener extends SameTagListener {

    AvatarSameTagListener(ImageView view, int defaultRes) {
        super(view, defaultRes);
    }
}
