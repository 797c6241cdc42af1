/*
 * Caches a message row's child views so that a recycled row can be refilled without looking them
 * up again.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one message row of a conversation. */
final class ConversationItemHolder {
    ImageView avatar;
    TextView userName;
    TextView time;
    TextView floorNumber;
    TextView title;
    ImageView tidBadge;
    ImageView vipBadge;
    ImageView followIcon;
    ImageView selectButton;
    ImageView extraIcon;
    /**
     * ConversationItemView empties this and the attachment layout before a recycled row is
     * refilled.
     */
    LinearLayout contentLayout;
    LinearLayout attachmentLayout;
}
