/*
 * Wraps a CatalogServer so that catalog, record and domain-info lookups are answered from one
 * in-memory cache bounded by maxEntries. Each public method builds a key from all its arguments
 * and passes the delegate call by name to cached, which runs it only when the entry is empty or
 * stale.
 */
package com.weldezo.is.catalog.client

import com.weldezo.is.catalog.util.ObjectTypeEnum
import com.weldezo.is.util.cache.{CacheAccess, CacheException, MemoryCache}
import org.jetbrains.annotations.{NotNull, Nullable}

object CachingCatalogLookupService {
  @Nullable
  private def getPayload[T](entry: CacheAccess): CatalogCacheValue[T] =
    entry.getPayload.asInstanceOf[CatalogCacheValue[T]]
}

class CachingCatalogLookupService[Cat, Rec, DomInfo](@NotNull delegate: CatalogServer[Cat, Rec, DomInfo],
                                                     expiration: Long,
                                                     maxEntries: Long)
  extends CatalogServer[Cat, Rec, DomInfo] {

  private val cache = new MemoryCache(maxEntries)

  @NotNull
  def lookupCatalog(@NotNull path: String, irLookup: Boolean): Cat = {
    cached(CatalogLookupKey(path, irLookup))(delegate.lookupCatalog(path, irLookup))
  }

  @NotNull
  def lookupRecord(@NotNull contextRootId: String, @NotNull path: String, @Nullable expectedType: ObjectTypeEnum,
                   irLookup: Boolean, doIpsLookup: Boolean): Rec = {
    cached(RecordLookupKey(contextRootId, path, expectedType, irLookup, doIpsLookup)) {
      delegate.lookupRecord(contextRootId, path, expectedType, irLookup, doIpsLookup)
    }
  }

  @NotNull
  def getDomainInfo(@NotNull domain: String, irLookup: Boolean): DomInfo = {
    cached(DomainInfoLookupKey(domain, irLookup))(delegate.getDomainInfo(domain, irLookup))
  }

  // Returns the cached value for the key, evaluating code when it is missing or older than the expiration.
  private def cached[A](key: AnyRef)(code: => A): A = {
    val entry: CacheAccess = cache.lookup(key)
    try {
      var value: CatalogCacheValue[A] = CachingCatalogLookupService.getPayload(entry)
      // With expiration 60000 and a value stamped at 1000, the threshold at time 61000 is 1000,
      // which is not less, so the value is reused; a millisecond later it is reloaded.
      val timeThreshold: Long = System.currentTimeMillis - expiration
      if (value == null || value.timeStamp < timeThreshold) {
        // If the delegate throws, no payload is set and the entry keeps its previous value.
        val data: A = code
        value = CatalogCacheValue.catalogCacheValue(data)
        entry.setPayload(value)
      }
      value.data
    } catch {
      case e: CacheException => throw new AssertionError(e)
    }
    finally {
      // Runs on every path, including delegate failures, so each lookup is paired with a release.
      entry.release()
    }
  }
}
