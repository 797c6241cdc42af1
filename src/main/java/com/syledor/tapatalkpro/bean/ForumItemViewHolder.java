/*
 * Fields only, and package-private, so only code in this package can fill or read these views.
 */
package com.syledor.tapatalkpro.bean;

import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

/** The views of a forum or interest row that PublicProfilesForum binds. */
final class ForumItemViewHolder {

    RoundedImageView iconView;
    TtfTypeTextView nameView;
    TtfTypeTextView urlView;
    ImageView followView;
}
