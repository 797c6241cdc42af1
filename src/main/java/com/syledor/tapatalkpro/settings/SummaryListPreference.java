/*
 * A list preference that shows its summary text as is, without formatting it with the selected
 * entry; it keeps a reference to the ThemeSettings that created it.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.preference.ListPreference;

final class SummaryListPreference extends ListPreference {
    final ThemeSettings owner;

    public SummaryListPreference(ThemeSettings owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final CharSequence getSummary() {
        try {
            // hide entries so the summary is not formatted with the selected entry
            CharSequence[] entries = super.getEntries();
            super.setEntries(null);
            CharSequence summary = super.getSummary();
            super.setEntries(entries);
            return summary;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading or restoring the entries throws, leaving the summary blank.
        return "";
    }
}
