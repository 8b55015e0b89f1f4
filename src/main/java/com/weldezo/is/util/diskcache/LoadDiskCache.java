package com.weldezo.is.util.diskcache;

import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;

/**
 * Daemon thread that rebuilds a disk cache's LRU map by scanning its directories, then releases
 * the semaphore, also when the scan fails.
 */
class LoadDiskCache extends Thread {
  @NotNull
  private final DiskCache cache;
  @NotNull
  private final Semaphore semaphore;

  LoadDiskCache(@NotNull DiskCache cache, @NotNull Semaphore semaphore) {
    super("disk cache loader " + cache.getRoot());
    setDaemon(true);
    this.cache = cache;
    this.semaphore = semaphore;
  }

  @Override
  public void run() {
    try {
      cache.loadSubDirectory(cache.getRoot(), 0);
    } finally {
      semaphore.release();
    }
  }
}
