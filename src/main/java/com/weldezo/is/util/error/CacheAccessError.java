package com.weldezo.is.util.error;

/**
 * A cache entry could not be had in time, e.g. because another request held it too long.
 */
public class CacheAccessError extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public CacheAccessError(String message, Throwable cause) {
    super(message, cause);
  }
}
