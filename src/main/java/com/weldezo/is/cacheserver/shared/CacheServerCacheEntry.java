package com.weldezo.is.cacheserver.shared;

import org.jetbrains.annotations.Nullable;

/**
 * A value read from a cache server, with its last-modified time.
 */
public class CacheServerCacheEntry {
  @Nullable
  private final byte[] data;
  private final long lastModified;

  public CacheServerCacheEntry(@Nullable byte[] data, long lastModified) {
    this.data = data;
    this.lastModified = lastModified;
  }

  /**
   * @return the stored bytes, or null if nothing was found
   */
  @Nullable
  public byte[] getData() {
    return data;
  }

  /**
   * @return the last-modified time in ms (whole seconds), 0 if unknown
   */
  public long getLastModified() {
    return lastModified;
  }
}
