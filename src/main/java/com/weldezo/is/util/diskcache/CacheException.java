package com.weldezo.is.util.diskcache;

import com.weldezo.is.util.error.ApplicationException;

/**
 * A cache operation failed. Codes in use: 1 general failure, 3 the cache has not finished loading.
 */
public class CacheException extends ApplicationException {
  private static final long serialVersionUID = 1L;

  public CacheException(int code, String message, Throwable cause) {
    super(code, message, cause);
  }
}
