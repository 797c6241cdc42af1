/*
 * A plain holder: its fields are set and read by the code that binds post rows in this package,
 * and nothing here fills or checks them.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

/** The views of one thread row, found once when the row is inflated. */
final class PostViewHolder {
    View divider;
    RoundedImageView avatar;
    TextView authorName;
    TextView replyTime;
    TextView floorNumber;
    TextView topicTitle;
    LinearLayout contentLayout;
    LinearLayout attachLayout;
    ImageView onlineStatus;
    ImageView approveIcon;
    /**
     * Kept per row beside the views, so each reused row carries its own stored paint flags for the
     * author and time texts.
     */
    int authorPaintFlags;
    int replyTimePaintFlags;
    TextView editReason;
    ImageView tapatalkIcon;
    ImageView quoteIcon;
    ImageView likeIcon;
    ImageView thankIcon;
    ImageView followIcon;
    TextView likeUserList;
    TextView thankUserList;
    ImageView vipIcon;
}
