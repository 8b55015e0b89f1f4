/*
 * Checks how the cascading lookup chooses between a database service and a file service. Each is a
 * stub that stamps its results with its own marker in lastModified. The database stub answers per
 * path through useDatabase whether its result stands; where it says no, the answer comes from the
 * file stub. Setting the lookup modes changes that choice, and the mode strings read back in upper
 * case.
 */
package com.weldezo.is.catalog.service.lookup

import com.weldezo.is.catalog._
import com.weldezo.is.catalog.util.ObjectTypeEnum
import org.junit.Assert._
import org.junit.Test

class CascadingCatalogLookupServiceTest {
  /**
   * Marks what it returns with lastModified = marker; the database one has no default catalog.
   */
  private class Service(marker: Long, useDatabase: String => Boolean) extends CatalogLookupService {
    def lookupCatalog(path: String, irLookup: Boolean) =
      if (path.isEmpty && marker == 1) throw new AssertionError("missing default catalog")
      else new CatalogAttributesBean(path, marker, useDatabase(path))

    def lookupRecord(contextRootId: String, path: String, expectedType: ObjectTypeEnum, irLookup: Boolean, doIpsLookup: Boolean) =
      new CatalogRecord(path.takeWhile(_ != '/'), path, expectedType, marker)

    def getDomainInfo(domain: String) = new DomainInfo(Some(marker))
  }

  @Test def fallsBackToFilesWhenTheDatabaseSaysSo() {
    val service = new CascadingCatalogLookupService(new Service(1, _ != "b"), new Service(2, _ => false))
    def catalog(path: String, ir: Boolean = false) = service.lookupCatalog(path, ir).getLastModified.longValue
    def record(path: String) = service.lookupRecord("a", path, ObjectTypeEnum.IS, false, false).getLastModified.longValue

    // The database stub turns down "b" and has no default catalog for the empty path, so both show
    // marker 2.
    assertEquals((1, 2, 2), (catalog("a"), catalog("b"), catalog("")))
    // Records under a/ and b/ get markers 1 and 2, as catalogs a and b do.
    assertEquals((1, 2), (record("a/x"), record("b/x")))
    assertEquals(Some(1L), service.getDomainInfo("example.com").lastModified)

    service.isLookupMode = "file"
    service.irLookupMode = "Database"
    assertEquals(("FILE", "DATABASE"), (service.isLookupMode, service.irLookupMode))
    // In file mode domain info is DomainUnrestricted instead of the database stub's answer.
    assertEquals(DomainUnrestricted(), service.getDomainInfo("example.com"))
    // File mode sends "a" to the file stub, while the IR database mode sends "b" to the database
    // stub.
    assertEquals((2, 1), (catalog("a"), catalog("b", ir = true)))
  }
}
