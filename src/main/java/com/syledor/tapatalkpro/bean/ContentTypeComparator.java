package com.syledor.tapatalkpro.bean;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders HashMaps by the string form of their "content_type" value, ascending.
 */
final class ContentTypeComparator implements Comparator<Object> {

    ContentTypeComparator(PostData postData) {
        this.postData = postData;
    }

    final PostData postData;

    @Override
    public int compare(Object obj, Object obj1) {
        // Throws if either map lacks "content_type" or an argument is not a HashMap.
        return ((HashMap) obj).get("content_type").toString().compareTo(((HashMap) obj1).get("content_type").toString());
    }

}
