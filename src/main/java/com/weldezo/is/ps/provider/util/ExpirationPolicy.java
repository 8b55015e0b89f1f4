package com.weldezo.is.ps.provider.util;

import com.weldezo.is.sleng.CacheEnum;

import org.jetbrains.annotations.NotNull;

/**
 * A cached response expires timeToLive after it was made (the catalog's expiration value).
 */
public class ExpirationPolicy extends CachingPolicy {
  public final long timeToLive;

  public ExpirationPolicy(@NotNull CacheEnum cacheUse, long timeToLive) {
    super(cacheUse);
    this.timeToLive = timeToLive;
  }
}
