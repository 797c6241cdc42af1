/*
 * Returns a message row that is ready to be filled. A recycled row keeps its holder but has its
 * content and attachment layouts emptied. A new row is inflated, and its child views are looked up
 * once into a fresh holder set as its tag.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

/** Makes a conversation's message row, or takes back a recycled one, with its holder as tag. */
final class ConversationItemView {

    static View inflate(View convertView, Context context) {
        // The tag check turns away rows from other layouts, because only rows this method made
        // carry the holder.
        if (convertView != null && convertView.getTag() instanceof ConversationItemHolder) {
            ConversationItemHolder holder = (ConversationItemHolder) convertView.getTag();
            // Emptied because callers add the content views afresh; without this, a recycled row
            // would also show the previous message's parts.
            holder.contentLayout.removeAllViews();
            holder.attachmentLayout.removeAllViews();
            return convertView;
        }
        // Inflated with no parent, so the layout attributes on the row's root element in XML are
        // not applied.
        View row = LayoutInflater.from(context).inflate(R.layout.conversation_item, null);
        ConversationItemHolder holder = new ConversationItemHolder();
        holder.avatar = (ImageView) row.findViewById(R.id.conv_avatar);
        holder.userName = (TextView) row.findViewById(R.id.conv_user_name);
        holder.time = (TextView) row.findViewById(R.id.conv_time);
        holder.floorNumber = (TextView) row.findViewById(R.id.conv_floor);
        holder.title = (TextView) row.findViewById(R.id.conv_title);
        holder.tidBadge = (ImageView) row.findViewById(R.id.tapatalk_icon);
        holder.vipBadge = (ImageView) row.findViewById(R.id.vip_icon);
        holder.followIcon = (ImageView) row.findViewById(R.id.follow_icon);
        holder.selectButton = (ImageView) row.findViewById(R.id.conv_select);
        holder.extraIcon = (ImageView) row.findViewById(R.id.conv_extra);
        holder.contentLayout = (LinearLayout) row.findViewById(R.id.post_content);
        holder.attachmentLayout = (LinearLayout) row.findViewById(R.id.post_attach);
        row.setTag(holder);
        return row;
    }
}
