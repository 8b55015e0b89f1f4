package com.weldezo.is.ps.provider.util;

import com.weldezo.is.sleng.CacheEnum;

import org.jetbrains.annotations.NotNull;

/**
 * How long a rendered response may be cached, and whether the server cache is used for it.
 */
public abstract class CachingPolicy {
  @NotNull
  public final CacheEnum cacheUse;

  protected CachingPolicy(@NotNull CacheEnum cacheUse) {
    this.cacheUse = cacheUse;
  }
}
