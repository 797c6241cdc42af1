/*
 * Describes one drawer row: getTabItem maps a menu id to its title string and icon resource, and
 * TabItemAdapter reads these to draw the row. Only the selected flag can change after creation;
 * the adapter paints the row's background by it.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;

import com.syledor.tapatalkwere.activity.R;

/** One item of a forum's drawer menu: its menu id, title and icon, and whether it is selected. */
public class TabItem {

    private final int menuId;
    private final String title;
    private final int iconId;
    /**
     * The only mutable state. A change shows only when the adapter draws the row again, since
     * getView reads the flag there.
     */
    private boolean selected;

    /**
     * Private, so every item comes from getTabItem and takes its title from the context's strings.
     */
    private TabItem(int menuId, String title, int iconId) {
        this.menuId = menuId;
        this.title = title;
        this.iconId = iconId;
    }

    /** The item for a menu id, titled and drawn as the drawer shows it. */
    public static TabItem getTabItem(Context context, int menuId) {
        // Conversations (1020) and inbox (1021) share the message icon but keep their own titles.
        switch (menuId) {
            case 2002:
                return new TabItem(menuId, context.getString(R.string.menu_forum_home), R.drawable.menu_icon_home);
            case 1024:
                return new TabItem(menuId, context.getString(R.string.menu_alerts), R.drawable.menu_icon_alert);
            case 1020:
                return new TabItem(menuId, context.getString(R.string.menu_conversations), R.drawable.menu_icon_message);
            case 1021:
                return new TabItem(menuId, context.getString(R.string.menu_inbox), R.drawable.menu_icon_message);
            case 1011:
                return new TabItem(menuId, context.getString(R.string.menu_search), R.drawable.menu_icon_search);
            case 1028:
                return new TabItem(menuId, context.getString(R.string.ics_slidingmenu_people), R.drawable.menu_icon_people);
            case 1038:
                return new TabItem(menuId, context.getString(R.string.menu_moderation), R.drawable.menu_icon_moderation);
            case 1027:
                return new TabItem(menuId, context.getString(R.string.menu_sign_in), R.drawable.menu_icon_login);
            case 1029:
                return new TabItem(menuId, context.getString(R.string.menu_settings), R.drawable.menu_icon_settings);
            // An unknown id still yields an item, with an empty title and the home icon, so a row
            // is drawn instead of failing.
            default:
                return new TabItem(menuId, "", R.drawable.menu_icon_home);
        }
    }

    public int getMenuId() {
        return menuId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
