/*
 * Only these two modes exist, so code choosing a mode has no third case to handle.
 */
package com.syledor.tools;

/** How ImageHelper.scaleBitmap fits an image into a size: cut to fill it, or shrink to fit in it. */
public enum ScalingLogic {
    CROP,
    FIT
}
