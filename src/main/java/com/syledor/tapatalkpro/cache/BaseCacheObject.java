/*
 * An object that is stale once more than saveForTime ms have passed since it was created.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

/** Something kept in the cache with the time it was saved; it is stale saveForTime ms later. */
public class BaseCacheObject implements Serializable {

    private static final long serialVersionUID = 1L;

    protected long saveForTime;
    /**
     * Set when the object is built. Java serialization restores this field on load, so a reloaded
     * object keeps counting from its first creation.
     */
    private final long savedAt = System.currentTimeMillis();

    public boolean isExpired() {
        // The test is strictly greater. With savedAt 1000 and saveForTime 500, it is fresh at 1500
        // and expired at 1501; saveForTime left at 0 expires after one ms.
        return System.currentTimeMillis() - savedAt > saveForTime;
    }
}
