package com.weldezo.is.catalog.client

/**
 * A looked-up value and the time it was loaded, in ms since the epoch.
 */
class CatalogCacheValue[T](val data: T, val timeStamp: Long)

object CatalogCacheValue {
  def catalogCacheValue[T](data: T): CatalogCacheValue[T] = new CatalogCacheValue(data, System.currentTimeMillis)
}
