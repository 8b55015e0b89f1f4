package com.weldezo.is.util.cache;

import org.jetbrains.annotations.Nullable;

/**
 * Exclusive access to one cache entry, from the lookup that returned it until {@link #release()}.
 */
public interface CacheAccess {
    /**
     * @return the payload stored in the entry, or null when it has none yet
     */
    @Nullable
    Object getPayload() throws CacheException;

    void setPayload(@Nullable Object payload) throws CacheException;

    /**
     * Gives the entry up, so the next caller waiting for its key may take it. Call it exactly once.
     */
    void release();
}
