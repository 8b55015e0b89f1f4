package com.weldezo.is.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks in the calling thread, but at most limit of them at the same time; a task beyond the
 * limit is refused rather than queued.
 */
public class ConcurrencyLimitingExecutor {
  @NotNull
  private final String name;
  @NotNull
  private final Semaphore permits;

  public ConcurrencyLimitingExecutor(@NotNull String name, int limit) {
    this.name = name;
    this.permits = new Semaphore(limit);
  }

  /**
   * @return the task's result
   * @throws RejectedExecutionException if limit tasks are already running
   * @throws Exception what the task throws
   */
  public <T> T execute(@NotNull Callable<T> task) throws Exception {
    if (!permits.tryAcquire()) {
      throw new RejectedExecutionException(name + ": too many concurrent tasks");
    }
    try {
      return task.call();
    } finally {
      permits.release();
    }
  }
}
