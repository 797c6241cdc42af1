/*
 * Backs an expandable list in which each GroupBean is a section: the group row shows its title and
 * each child row shows one HashMap of fields as author and reason, topic title and time. The
 * public fields groups, activity and listView are read directly by the view, offset and click
 * methods, so they are set before the list draws. Through ItemListener it gives
 * SectionTitleListView an offset per row and sets the title text on a view it passes in.
 * hideTitles switches a flag that only getGroupView reads.
 */
package com.syledor.tapatalkpro.forum.moderator.adapter;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tapatalkpro.view.ItemListener;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageLoadListener;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

public class ModeratorExpandableAdapter extends BaseExpandableListAdapter implements ItemListener, ImageLoadListener {

    public ArrayList<GroupBean> groups;
    public Activity activity;
    public SparseIntArray groupPositions;
    public SectionTitleListView listView;
    private boolean titleVisible = true;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A negative child position, such as -1 for a group's title row, is read as the first
        // child.
        int realPosition = childPosition < 0 ? 0 : childPosition;
        return groups.get(groupPosition).getChildrenList().get(realPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // For example, group 2 and child 3 give 203; ids stay distinct only while a group has
        // fewer than 100 children.
        return groupPosition * 100 + childPosition;
    }

    /** A queued topic or post: its title, author and time. */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.pm_item, parent, false);
        }
        // Each child is a raw HashMap, wrapped so fields can be read with a default value.
        ResponseMap item = new ResponseMap((HashMap<?, ?>) getChild(groupPosition, childPosition));
        // The post author is shown if present, otherwise the topic author, otherwise an empty
        // string.
        String author = item.getString("post_author_name", item.getString("topic_author_name", ""));
        // A non-empty reason is appended after a colon, giving "author: reason"; an empty one
        // leaves the author alone.
        String reason = item.getString("reason", "");
        ((TextView) convertView.findViewById(R.id.pm_from)).setText(reason.length() > 0 ? author + ": " + reason : author);
        ((TextView) convertView.findViewById(R.id.pm_subject)).setText(item.getString("topic_title", ""));
        ((TextView) convertView.findViewById(R.id.pm_time)).setText(
                StringUtil.formatSmartTime(activity, Long.parseLong(item.getString("timestamp", "0"))));
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift.
        convertView.findViewById(R.id.pm_unread).setVisibility(View.INVISIBLE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A negative group position counts as a group with no children.
        return groupPosition < 0 ? 0 : groups.get(groupPosition).getChildrenList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition * 100;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            // No parent is given, so the root's layout params are not taken from the list.
            convertView = inflater.inflate(R.layout.section_title_view, null);
        }

        TextView sectionTitle = (TextView) convertView.findViewById(R.id.txt);
        sectionTitle.setText((String) getGroup(groupPosition));
        convertView.setClickable(false);
        // With titles hidden, the title gets zero height and the whole row is GONE, so the group
        // header takes no space.
        if (!titleVisible) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = 0;
            sectionTitle.setLayoutParams(layoutParams);
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final int getItemOffset(int groupPosition, int childPosition) {
        int offset = 0;
        // Index of the group's last child; for a group of 3 children it is 2.
        int position = getChildrenCount(groupPosition) - 1;

        // With a single group every row gets 0. With several, in a group of 3 children, child 2
        // gives 2, child 0 or 1 gives 1, and the title (-1) gives 1 if expanded, else 0.
        if (getGroupCount() > 1) {
            // last child of the group
            if (childPosition == position) {
                offset = 2;
            } else if (childPosition != -1 || listView.isGroupExpanded(groupPosition)) {
                // inner child, or the title of an expanded group
                offset = 1;
            }
        }
        return offset;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // A negative position is read as group 0, and that group's title is written into the
        // passed view's txt field.
        int realPosition = position < 0 ? 0 : position;
        TextView sectionTitle = (TextView) view.findViewById(R.id.txt);
        sectionTitle.setText(groups.get(realPosition).getTitle());
    }

    // Hides the group titles, or shows them again.
    public final void hideTitles(boolean hide) {
        // Read only when a group view is built, so it affects later group rows.
        titleVisible = !hide;
    }

    @Override
    public void onComplete(Object result) {
    }

    @Override
    public void onCancel() {
    }

}
