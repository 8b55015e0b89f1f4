/*
 * Checks CachingCatalogLookupService over a counting wrapper around the database lookup service on
 * the published test store. Repeated lookups are served from the cache, the size limit evicts the
 * least recently used entry, and entries expire after their lifetime. It also checks that failures
 * are not cached and that concurrent loads of one key reach the service only once.
 */
package com.weldezo.is.catalog.client

import java.util.concurrent.atomic.AtomicInteger

import com.weldezo.is.catalog._
import com.weldezo.is.catalog.client.PublishedCatalogs.withStore
import com.weldezo.is.catalog.service.lookup.DatabaseCatalogLookupService
import com.weldezo.is.catalog.util.ObjectTypeEnum
import com.weldezo.is.catalog.util.ObjectTypeEnum.IS
import com.weldezo.is.provider.catalog.CatalogException
import org.junit.Assert._
import org.junit.Test

class CachingCatalogLookupServiceTest {
  /**
   * The store's lookup service, counting the lookups that reach it; each takes 50 ms.
   */
  private class Counting(store: CatalogAccessor) extends CatalogServer[CatalogAttributes, CatalogRecord, DomainInfo] {
    private val service = new DatabaseCatalogLookupService(store)
    val calls = new AtomicInteger

    /**
     * Each call through the wrapper is counted and waits 50 ms, which gives concurrent callers
     * time to overlap.
     */
    private def count[T](lookup: => T): T = {
      calls.incrementAndGet()
      Thread.sleep(50)
      lookup
    }

    def getDomainInfo(domain: String, irLookup: Boolean) = count(service.getDomainInfo(domain, irLookup))

    def lookupCatalog(path: String, irLookup: Boolean) = count(service.lookupCatalog(path, irLookup))

    def lookupRecord(contextRootId: String, path: String, expectedType: ObjectTypeEnum, irLookup: Boolean, doIpsLookup: Boolean) =
      count(service.lookupRecord(contextRootId, path, expectedType, irLookup, doIpsLookup))
  }

  @Test def cachesLookupsUpToMaxEntriesUntilTheyExpire() = withStore { store =>
    val counting = new Counting(store)
    // Entries live 60 000 ms, and at most 3 are held.
    val cache = new CachingCatalogLookupService(counting, 60000, 3)
    def lookups() = (cache.lookupCatalog("acme", false), cache.lookupRecord("acme", "img", IS, false, true),
      cache.getDomainInfo("shop.example", false))
    val first = lookups()
    // The second round asks for the same three keys and is served entirely from the cache, so the
    // count stays at 3.
    assertEquals(first, lookups())
    assertEquals(3, counting.calls.get)
    // a fourth key drops the least recently used one, the catalog
    cache.lookupCatalog("acme", true)
    // The evicted catalog entry is loaded again, so this reload and the irLookup=true lookup add
    // one call each, making 5.
    assertEquals("acme", cache.lookupCatalog("acme", false).getRootId)
    assertEquals(5, counting.calls.get)

    val expiring = new CachingCatalogLookupService(counting, 100, 3)
    expiring.lookupCatalog("other", false)
    expiring.lookupCatalog("other", false)
    // 150 ms exceeds the 100 ms lifetime, so the third lookup loads again; the two loads here make
    // 7.
    Thread.sleep(150)
    expiring.lookupCatalog("other", false)
    assertEquals(7, counting.calls.get)
  }

  @Test def cachesNoFailureAndLoadsAKeyForOneCallerAtATime() = withStore { store =>
    val counting = new Counting(store)
    val cache = new CachingCatalogLookupService(counting, 60000, 3)
    try {
      // The catalog does not exist yet, so the lookup throws CatalogException.
      cache.lookupCatalog("later", false)
      fail()
    } catch {
      case _: CatalogException =>
    }
    store.createCatalog(new CatalogAttributesBean("later", 1L, true))
    // The failure was not cached, so once the catalog exists the same lookup finds it.
    assertEquals("later", cache.lookupCatalog("later", false).getRootId)

    // Three threads look up the same uncached key at once; only one of them reaches the service,
    // making 3 calls together with the two earlier loads.
    val threads = for (_ <- 1 to 3) yield new Thread(new Runnable {
      def run() {
        cache.lookupCatalog("other", false)
      }
    })
    threads.foreach(_.start())
    threads.foreach(_.join())
    assertEquals(3, counting.calls.get)
  }
}
