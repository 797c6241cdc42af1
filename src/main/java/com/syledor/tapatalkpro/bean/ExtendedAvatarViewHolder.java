/*
 * Caches the avatar, badge, arrow, name, info and divider views of one list row, so a reused row
 * can be filled without searching its view tree again.
 */
package com.syledor.tapatalkpro.bean;

import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ExtendedAvatarViewHolder {
    public RoundedImageView avatarView;
    public ImageView badgeView;
    public ImageView arrowView;
    public TtfTypeTextView nameView;
    public TtfTypeTextView infoView;
    public View divider;
}
