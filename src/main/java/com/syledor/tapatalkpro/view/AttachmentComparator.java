/*
 * Compares two attachment maps by the text of their "content_type" entries. A missing entry
 * compares as "null", and an argument that is not a HashMap throws ClassCastException.
 */
package com.syledor.tapatalkpro.view;

import java.util.Comparator;
import java.util.HashMap;

/** Orders a post's attachments by their "content_type", so images come before other files. */
final class AttachmentComparator implements Comparator<Object> {

    final PostItemBuilder builder;

    AttachmentComparator(PostItemBuilder builder) {
        this.builder = builder;
    }

    @Override
    public int compare(Object first, Object second) {
        // This is plain String.compareTo, so the order goes by character codes, e.g. "image/gif"
        // before "image/png".
        return String.valueOf(((HashMap<?, ?>) first).get("content_type"))
                .compareTo(String.valueOf(((HashMap<?, ?>) second).get("content_type")));
    }
}
