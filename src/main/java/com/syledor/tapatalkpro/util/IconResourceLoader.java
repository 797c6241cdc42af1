/*
 * Probes R.drawable by reflection for fields emoji1, emoji2 and so on, and fills two parallel
 * lists that hold the code and the drawable name at the same index.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

/**
 * The app's emoji: the [emojiN] codes a post's text carries, which BBcodeUtil turns into images,
 * and the drawables emojiN that show them.
 */
public final class IconResourceLoader {

    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> iconNames = new ArrayList<String>();

    /** Loads up to count emoji, emoji1 first, as far as the app has their drawables. */
    public void loadIcons(int count) {
        names.clear();
        iconNames.clear();
        for (int i = 1; i <= count; i++) {
            try {
                // Stops at the first missing number: with emoji1 to emoji5 present, a count of 10
                // loads five and never checks emoji7.
                R.drawable.class.getField("emoji" + i);
                names.add("[emoji" + i + "]");
                iconNames.add("emoji" + i);
            } catch (NoSuchFieldException e) {
                break;
            }
        }
    }

    public String[] getNames() {
        // Each call returns a new array, so changing it leaves the loader's lists as they are.
        return names.toArray(new String[0]);
    }

    public String[] getIconNames() {
        return iconNames.toArray(new String[0]);
    }
}
