package com.weldezo.is.util;

/**
 * How a response used the server-side cache.
 */
public enum ServerCacheUseEnum {
  /** the response was made without the cache */
  IGNORED,
  /** the response was made and stored in the cache */
  CREATED,
  /** the response was taken from the cache */
  USED
}
