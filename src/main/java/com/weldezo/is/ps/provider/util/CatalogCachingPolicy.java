package com.weldezo.is.ps.provider.util;

import com.weldezo.is.sleng.CacheEnum;

import org.jetbrains.annotations.NotNull;

/**
 * A cached response stays valid while the catalog record is not modified after timeStamp.
 */
public class CatalogCachingPolicy extends CachingPolicy {
  public final long timeStamp;

  public CatalogCachingPolicy(@NotNull CacheEnum cacheUse, long timeStamp) {
    super(cacheUse);
    this.timeStamp = timeStamp;
  }
}
