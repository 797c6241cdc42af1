/*
 * An empty interface, with no methods or constants to implement.
 */
package com.syledor.tapatalkpro.ui;

public interface UiMarker {
}
