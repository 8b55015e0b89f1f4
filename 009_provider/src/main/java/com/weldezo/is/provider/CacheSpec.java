package com.weldezo.is.provider;

import com.weldezo.is.sleng.CacheEnum;

import org.jetbrains.annotations.NotNull;

/**
 * How a request may use the server-side cache.
 */
public class CacheSpec {
  /**
   * The default: the server cache is used.
   */
  public static final CacheSpec ON = new CacheSpec(CacheEnum.ON);

  private final CacheEnum server;

  public CacheSpec(@NotNull CacheEnum server) {
    this.server = server;
  }

  @NotNull
  public CacheEnum getServer() {
    return server;
  }
}
