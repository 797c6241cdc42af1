/*
 * Holds a list of subforums as a cache object, and its constructor sets saveForTime to one week in
 * milliseconds.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

public class SubforumCache extends BaseCacheObject{
    private static final long serialVersionUID = -9003766724403696451L;
    public ArrayList<Forum> subforumList = null;
    public SubforumCache(ArrayList<Forum> subforumList) {
        super();
        this.subforumList = subforumList;
        // one week in milliseconds
        saveForTime = 604800000L;
    }

}
