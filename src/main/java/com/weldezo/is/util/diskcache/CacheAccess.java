package com.weldezo.is.util.diskcache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exclusive access to one cache entry, handed out by a CacheAccessFactory. dispose() ends it and
 * lets the next lookup of the key proceed.
 */
public abstract class CacheAccess {
  @Nullable
  private CacheAccessFactory factory;
  @Nullable
  private CacheKey key;

  void attach(@NotNull CacheAccessFactory factory, @NotNull CacheKey key) {
    this.factory = factory;
    this.key = key;
  }

  /**
   * @return true if the entry holds a payload
   */
  public abstract boolean isCacheHit();

  /**
   * @return the payload, or null if the entry holds none
   */
  @Nullable
  public abstract Object getPayload() throws CacheException;

  public abstract void setPayload(Object payload) throws CacheException;

  /**
   * Removes the payload.
   */
  public abstract void clear() throws CacheException;

  /**
   * Releases the entry; does nothing for an access no factory handed out.
   */
  public void dispose() {
    if (factory != null) {
      factory.release(key);
      factory = null;
    }
  }
}
