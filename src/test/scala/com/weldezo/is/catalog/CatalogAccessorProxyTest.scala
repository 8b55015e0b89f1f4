/*
 * Checks two accessor wrappers against one in-memory MongoDB. LazyCatalogAccessor runs its factory
 * block only on first use and then serves calls from the accessor it built.
 * scalautil.CatalogAccessor exposes its delegate and forwards calls to it. Both use the database
 * named proxied, so the catalog created through the lazy one is seen through the wrapped one.
 */
package com.weldezo.is.catalog

import scala.collection.JavaConverters._

import com.mongodb.casbah.MongoClientURI
import com.weldezo.is.catalog.mongo.MongoCatalogAccessor
import com.weldezo.is.catalog.serialization.CatalogMappings.catalogMappings
import org.junit.Assert._
import org.junit.Test

class CatalogAccessorProxyTest {
  @Test def proxiesHandCallsToTheirAccessor() {
    val (server, host) = MongoStandIn.start()
    var made = 0
    val lazily = new LazyCatalogAccessor({
      made += 1
      MongoCatalogAccessor.mongoCatalogAccessor(MongoClientURI(s"mongodb://$host/proxied"), catalogMappings)
    })
    val real = MongoCatalogAccessor.mongoCatalogAccessor("127.0.0.1", server.getLocalAddress.getPort, "proxied", catalogMappings)
    val wrapped = new scalautil.CatalogAccessor(real)
    try {
      // Nothing has called the lazy accessor yet, so its factory block has not run.
      assertEquals(0, made)
      assertTrue(lazily.createCatalog(new CatalogAttributesBean("co", 1L, true)))
      assertTrue(lazily.catalogExists("co"))
      // Two calls ran the block only once, so the accessor it built is reused.
      assertEquals(1, made)
      assertSame(real, wrapped.delegate)
      assertEquals(Set("co"), wrapped.getRootIds.asScala.toSet)
    } finally {
      lazily.dispose()
      wrapped.dispose()
      server.shutdownNow()
    }
  }
}
