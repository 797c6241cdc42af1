/*
 * A single-method callback that a caller invokes once its menu work has finished.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

public interface MenuCallback {
	void onDone();
}
