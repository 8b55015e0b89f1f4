package com.weldezo.is.cacheserver.shared;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * One cache server: its URL, the share of keys it serves (a range of shard values in [0,1], which
 * wraps around when low is above high), and counters of its use. A new server serves all keys.
 */
public class CacheServerConnection {
  @NotNull
  private final String serverUrl;
  private volatile double shardRangeLow = 0.0;
  private volatile double shardRangeHigh = 1.0;
  private final AtomicInteger numConnections = new AtomicInteger();
  private final AtomicLong cacheMisses = new AtomicLong();
  private final AtomicLong cacheCreates = new AtomicLong();

  /**
   * @throws MalformedURLException if url is not a URL
   */
  public CacheServerConnection(@NotNull String url) throws MalformedURLException {
    new URL(url);
    this.serverUrl = url;
  }

  /**
   * A copy of other as it is now.
   */
  public CacheServerConnection(@NotNull CacheServerConnection other) {
    serverUrl = other.serverUrl;
    shardRangeLow = other.shardRangeLow;
    shardRangeHigh = other.shardRangeHigh;
    numConnections.set(other.numConnections.get());
    cacheMisses.set(other.cacheMisses.get());
    cacheCreates.set(other.cacheCreates.get());
  }

  @NotNull
  public String getServerUrl() {
    return serverUrl;
  }

  /**
   * The server is always taken as active.
   */
  public boolean isActive() {
    return true;
  }

  public double getShardRangeLow() {
    return shardRangeLow;
  }

  public double getShardRangeHigh() {
    return shardRangeHigh;
  }

  /**
   * Sets the shard values of the keys this server serves.
   */
  public void setShardRange(double low, double high) {
    shardRangeLow = low;
    shardRangeHigh = high;
  }

  /**
   * @return the number of requests to this server now outstanding
   */
  public int getNumConnections() {
    return numConnections.get();
  }

  public void incrementConnections() {
    numConnections.incrementAndGet();
  }

  public void decrementConnections() {
    numConnections.decrementAndGet();
  }

  public long getCacheMisses() {
    return cacheMisses.get();
  }

  public void incrementCacheMisses() {
    cacheMisses.incrementAndGet();
  }

  public long getCacheCreates() {
    return cacheCreates.get();
  }

  public void incrementCacheCreates() {
    cacheCreates.incrementAndGet();
  }

  /**
   * Resets the miss and create counters.
   */
  public void clearCachingInfo() {
    cacheMisses.set(0);
    cacheCreates.set(0);
  }
}
