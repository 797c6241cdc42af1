/*
 * Pairs a section type with the mutable list of its rows. Callers change the rows by editing
 * getItems directly, as clearShownSections does.
 */
package com.syledor.tapatalkpro.directory.search;

import java.util.ArrayList;

/** One group of the search list: its type (which names its rows and title) and its items. */
public final class SearchSection {

    final int type;
    private final ArrayList<Object> items = new ArrayList<Object>();

    SearchSection(SearchListAdapter adapter, int type) {
        this.type = type;
    }

    public ArrayList<Object> getItems() {
        return items;
    }
}
