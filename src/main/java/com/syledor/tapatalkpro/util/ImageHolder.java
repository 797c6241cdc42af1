/*
 * Bitmap plus a source string, which ImageLoadUtils compares with the GIF MIME type.
 */
package com.syledor.tapatalkpro.util;

import android.graphics.Bitmap;

public final class ImageHolder {
	
	public Bitmap bitmap = null;
	public String source = null;
	
}
