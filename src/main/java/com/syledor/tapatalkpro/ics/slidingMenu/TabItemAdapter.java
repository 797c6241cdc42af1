/*
 * Draws the drawer's list from a list of TabItem. Each row shows the item's icon and title, and
 * its background marks whether the item is selected, in colours chosen for the light or dark
 * theme.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

import java.util.List;

/** The rows of a forum's drawer menu: icon and title, the selected item marked. */
public class TabItemAdapter extends BaseAdapter {

    private final List<TabItem> items;
    private final Activity activity;

    public TabItemAdapter(List<TabItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TabItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The menu id serves as the row id, so a click listener's id argument can go straight to
        // SlidingMenuHelper.switchContent.
        return items.get(position).getMenuId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every part of it, background included, is set
        // again below.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.menu_item, parent, false);
        TabItem item = items.get(position);
        ((ImageView) row.findViewById(R.id.menu_item_icon)).setImageResource(item.getIconId());
        ((TextView) row.findViewById(R.id.menu_item_title)).setText(item.getTitle());
        boolean light = ThemeSettings.isLightTheme(activity);
        // Both branches set a background, so a recycled row that was selected never keeps its
        // selected colour.
        row.setBackgroundResource(item.isSelected()
                ? (light ? R.color.ics_menu_selected : R.color.ics_menu_selected_dark)
                : (light ? R.color.all_white : R.color.ics_menu_noselected_dark));
        return row;
    }
}
