package com.weldezo.is.cacheserver.shared;

/**
 * Access to the peer cache servers.
 */
public interface CacheServerAccess {
  /**
   * Outcome of storing a value on a cache server.
   */
  enum PutResult {
    /** the server stored the value */
    CREATED,
    /** nothing was stored */
    NO_ACTION
  }
}
