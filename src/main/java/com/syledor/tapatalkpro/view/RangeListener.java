/*
 * Callback receiving a range's new minimum, caret and maximum together.
 */
package com.syledor.tapatalkpro.view;

public interface RangeListener {
    void onRangeChanged(int min, int caret, int max);
}
