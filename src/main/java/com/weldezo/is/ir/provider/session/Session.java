package com.weldezo.is.ir.provider.session;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An image rendering session: a client's run of requests on one vignette, which later requests of
 * the session may name by the session alone.
 */
public final class Session {
  @NotNull
  private final String id;
  @Nullable
  private String netPath;
  private long lastAccess = System.currentTimeMillis();

  public Session(@NotNull String id) {
    this.id = id;
  }

  @NotNull
  public String getId() {
    return id;
  }

  /**
   * @return the net path of the vignette the session renders, null before its first request
   */
  @Nullable
  public String getNetPath() {
    return netPath;
  }

  public void setNetPath(@NotNull String netPath) {
    this.netPath = netPath;
  }

  /**
   * Notes that the session was used now.
   */
  public void touch() {
    lastAccess = System.currentTimeMillis();
  }

  public long getLastAccess() {
    return lastAccess;
  }
}
