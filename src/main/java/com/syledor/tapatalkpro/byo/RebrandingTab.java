/*
 * One home tab of a branded build, made from an entry of the branding's tab_order. parse maps the
 * entry's key to a fixed menu id and returns null for any other key. The remaining fields are
 * copied from the JSON with defaults, and every field is final once built.
 */
package com.syledor.tapatalkpro.byo;

import org.json.JSONObject;

import java.io.Serializable;

/** A home tab of a branded build: its key, name, icon, place, and the menu id it shows. */
public class RebrandingTab implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final String displayName;
    private final String icon;
    private final int position;
    private final boolean isDefault;
    private final int menuId;

    public RebrandingTab(String key, String displayName, String icon, int position, boolean isDefault, int menuId) {
        this.key = key;
        this.displayName = displayName;
        this.icon = icon;
        this.position = position;
        this.isDefault = isDefault;
        this.menuId = menuId;
    }

    /** A tab of the branding's tab_order; null for a tab this app does not know. */
    public static RebrandingTab parse(JSONObject object) {
        String key = object.optString("key", "");
        int menuId;
        // Only these seven keys make a tab. The match is exact, so different case or spacing falls
        // to the default and gives null.
        switch (key) {
            case "blog": menuId = 1201; break;
            case "browse": menuId = 7003; break;
            case "trending": menuId = 2002; break;
            case "timeline": menuId = 1016; break;
            case "unread": menuId = 1013; break;
            case "subscribed": menuId = 1019; break;
            case "notifications": menuId = 1024; break;
            default: return null;
        }
        // The name falls back to the key. For example, {"key":"unread"} gives name "unread", menu
        // id 1013, position 0 and not default.
        return new RebrandingTab(key, object.optString("display_name", key), object.optString("icon", ""),
                object.optInt("position", 0), object.optBoolean("default", false), menuId);
    }

    public int getMenuId() {
        return menuId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
