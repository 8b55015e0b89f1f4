package com.weldezo.is.util.diskcache;

import com.weldezo.is.util.concurrent.ConcurrencyLimitingExecutor;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands out at most one live access per key. Lookups of a key in use wait on this object's monitor
 * until the holder disposes its access; at most as many threads wait at once as the wait throttler
 * allows.
 */
public abstract class CacheAccessFactory {
  @NotNull
  private final ConcurrencyLimitingExecutor waitThrottler;
  private final Set<CacheKey> inUse = new HashSet<CacheKey>();
  private boolean disposed = false;

  protected CacheAccessFactory(@NotNull ConcurrencyLimitingExecutor waitThrottler) {
    this.waitThrottler = waitThrottler;
  }

  /**
   * Called with this object's monitor held.
   */
  protected abstract CacheAccess createCacheAccess(CacheKey key);

  /**
   * @param skipInUse true to return null instead of waiting when the key is in use
   * @return the access to the entry of key, or null (only with skipInUse)
   * @throws CacheException if the factory is disposed, or waiting fails or is refused
   */
  @Nullable
  public synchronized CacheAccess getEntryAccess(@NotNull final CacheKey key, boolean skipInUse) throws CacheException {
    if (inUse.contains(key)) {
      if (skipInUse) {
        return null;
      }
      try {
        waitThrottler.execute(new Callable<Void>() {
          public Void call() throws InterruptedException {
            while (!disposed && inUse.contains(key)) {
              CacheAccessFactory.this.wait();
            }
            return null;
          }
        });
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new CacheException(1, "Interrupted while waiting for cache entry " + key, e);
      } catch (Exception e) {
        throw new CacheException(1, "Failed to wait for cache entry " + key, e);
      }
    }
    if (disposed) {
      throw new CacheException(1, "Cache is disposed", null);
    }
    final CacheAccess access = createCacheAccess(key);
    access.attach(this, key);
    inUse.add(key);
    return access;
  }

  synchronized void release(@NotNull CacheKey key) {
    inUse.remove(key);
    notifyAll();
  }

  /**
   * Refuses further lookups and wakes the waiting ones.
   */
  public synchronized void dispose() {
    disposed = true;
    notifyAll();
  }
}
