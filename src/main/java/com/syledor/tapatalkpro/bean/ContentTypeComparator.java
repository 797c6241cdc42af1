/*
 * Orders objects by comparing the string form of their "content_type" entries, so a sorted list of
 * maps is grouped alphabetically by that value.
 */
package com.syledor.tapatalkpro.bean;

import java.util.Comparator;
import java.util.HashMap;

final class ContentTypeComparator implements Comparator<Object> {

    ContentTypeComparator(PostData postData) {
        this.postData = postData;
    }

    final PostData postData;

    @Override
    public int compare(Object first, Object second) {
        // Each compared object must be a HashMap with a non-null "content_type" entry, or the cast
        // or the toString call throws.
        return ((HashMap) first).get("content_type").toString().compareTo(((HashMap) second).get("content_type").toString());
    }

}
