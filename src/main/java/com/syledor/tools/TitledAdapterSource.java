/*
 * An AdapterSource that additionally supplies a title string.
 */
package com.syledor.tools;

public interface TitledAdapterSource extends AdapterSource {
    String getTitle();
}
