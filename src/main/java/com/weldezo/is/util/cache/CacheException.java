package com.weldezo.is.util.cache;

/**
 * A cache entry could not be obtained or accessed.
 */
public class CacheException extends Exception {
    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
