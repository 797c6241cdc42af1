/*
 * A DataSource that also supplies a BaseAdapter for an adapter-backed view.
 */
package com.syledor.tools;

import android.widget.BaseAdapter;

public interface AdapterSource extends DataSource {
    BaseAdapter getAdapter();
}
