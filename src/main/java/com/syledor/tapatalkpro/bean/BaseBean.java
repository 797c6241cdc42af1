/*
 * Base class for list items that carry an image. The decoded Bitmap lives only in memory, while
 * the local file path is serialized along with the item.
 */
package com.syledor.tapatalkpro.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/** The base of the items that lists hold beside their data rows. */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A decoded image the item shows, released when it scrolls away; never saved. */
    private transient Bitmap icon;
    /** The local file the image is decoded from. */
    private String localIconUri;

    /**
     * Null after deserialization, because the field is transient.
     */
    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getLocalIconUri() {
        return localIconUri;
    }

    public void setLocalIconUri(String localIconUri) {
        this.localIconUri = localIconUri;
    }
}
