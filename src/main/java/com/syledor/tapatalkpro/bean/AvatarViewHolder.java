/*
 * Caches the avatar, icon, name and subtitle views of one row so they are found once and then
 * reused.
 */
package com.syledor.tapatalkpro.bean;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class AvatarViewHolder {
    public RoundedImageView avatarView;
    public ImageView iconView;
    public TtfTypeTextView nameView;
    public TtfTypeTextView subtitleView;
}
