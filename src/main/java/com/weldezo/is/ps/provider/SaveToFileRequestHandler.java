package com.weldezo.is.ps.provider;

/**
 * Counts the threads of the pool that saves rendered images to files on the server. This
 * deployment serves no save-to-file request, so the pool stays empty and each count is 0.
 */
public final class SaveToFileRequestHandler {
  private SaveToFileRequestHandler() {
  }

  public static int getCurrentActiveThreads() {
    return 0;
  }

  public static int getCurrentQueuedThreads() {
    return 0;
  }
}
