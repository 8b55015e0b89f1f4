package com.weldezo.is.provider;

import com.weldezo.is.sleng.CacheEnum;

import org.jetbrains.annotations.NotNull;

/**
 * How a request may use the client's cache and the server-side cache.
 */
public class CacheSpec {
  /**
   * The default: both caches are used.
   */
  public static final CacheSpec ON = new CacheSpec(CacheEnum.ON);

  private final CacheEnum client;
  private final CacheEnum server;

  public CacheSpec(@NotNull CacheEnum server) {
    this(CacheEnum.ON, server);
  }

  public CacheSpec(@NotNull CacheEnum client, @NotNull CacheEnum server) {
    this.client = client;
    this.server = server;
  }

  @NotNull
  public CacheEnum getClient() {
    return client;
  }

  @NotNull
  public CacheEnum getServer() {
    return server;
  }
}
