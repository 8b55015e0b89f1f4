/*
 * Checks CatalogHelper against the published test store. It resolves catalogs through a domain's
 * mapping, finds records from either catalog node, prefixes record names with a path, and reads
 * default profiles. It then checks the refusals: companies the domain may not reach, missing
 * catalogs, records and profiles, and a missing root catalog.
 */
package com.weldezo.is.catalog.client

import com.weldezo.is.catalog.client.PublishedCatalogs.withStore
import com.weldezo.is.catalog.service.lookup.DatabaseCatalogLookupService
import com.weldezo.is.catalog.util.ObjectTypeEnum.IS
import com.weldezo.is.provider.catalog.CatalogException
import com.weldezo.is.sleng.ColorSpaceEnum.{GRAY, RGB}
import com.weldezo.is.util.callbacks.{Option => JOption}
import org.junit.Assert._
import org.junit.Test

class CatalogHelperTest {
  /**
   * Passes only when the lookup throws CatalogException; any other exception propagates and fails
   * the test.
   */
  private def refused(lookup: => Any) {
    try {
      lookup
      fail()
    } catch {
      case _: CatalogException =>
    }
  }

  @Test def resolvesCatalogsRecordsAndProfilesThroughTheStore() = withStore { store =>
    val service = new DatabaseCatalogLookupService(store)
    // Domain shop.example with store lookup on; the empty last argument means names get no prefix.
    val helper = new CatalogHelper(service, false, true, "shop.example", "")
    val root = new CatalogNode(null, helper, helper.getDefaultCatalog, true)
    // the domain's mapping puts relative paths into acme
    val acme = new CatalogNode(root, helper, helper.lookupCatalog("img"), true)
    assertEquals(("", "acme"), (root.getRootId, acme.getRootId))
    val img = acme.getRecord("img")
    // img keeps the last-modified 5 stored with it, and its catalog is the acme node itself.
    assertEquals((acme, 5L, "img"), (img.getCatalog, img.getLastModified, img.getName))
    // found from the root catalog, the record is attached to a node of its own catalog
    assertEquals("acme", root.getRecord("img", IS).getCatalog.getRootId)
    // With /content/dam as the last argument, the record name is prefixed with it.
    val aem = new CatalogHelper(service, false, true, "shop.example", "/content/dam").lookupRecord(root, acme, "img", IS)
    assertEquals("/content/dam/img", aem.getName)

    // acme's RGB default resolves to the srgb profile's path; acme has no GRAY default, so the map
    // holds null for it.
    assertEquals(("srgb.icc", null), (CatalogHelper.getDefaultProfiles(acme).get(RGB).path, CatalogHelper.getDefaultProfiles(acme).get(GRAY)))
    assertEquals("gray.icc", CatalogHelper.getDefaultSourceProfiles(acme).get(GRAY).path)
  }

  @Test def refusesCompaniesTheDomainMayNotReachAndMissingCatalogsRecordsAndProfiles() = withStore { store =>
    val service = new DatabaseCatalogLookupService(store)
    // shop.example may reach only acme, so a path naming other is refused.
    refused(new CatalogHelper(service, false, true, "shop.example", "").lookupCatalog("/other"))
    val helper = new CatalogHelper(service, false, true, "plain.example", "")
    val root = new CatalogNode(null, helper, helper.getDefaultCatalog, false)
    // plain.example has no mapping into a company and may reach only acme, so other and its
    // records are refused, as is a record that acme lacks.
    refused(helper.lookupCatalog("other"))
    refused(root.getRecord("other/pic"))
    refused(root.getRecord("acme/none"))
    // without the store lookup a record is made from the path alone
    assertEquals("none", new CatalogHelper(service, false, false, "plain.example", "").lookupRecord(root, root, "acme/none", IS).getName)

    // unknown.example has no domain entry and may reach other, but other's RGB default names a
    // profile that was never stored, so reading the defaults is refused.
    val everywhere = new CatalogHelper(service, false, true, "unknown.example", "")
    val other = new CatalogNode(root, everywhere, everywhere.lookupCatalog("other"), false)
    refused(CatalogHelper.getDefaultProfiles(other))

    // Once the root catalog is deleted, the service fails with an AssertionError rather than a
    // CatalogException.
    store.deleteCatalog("", JOption.some(2L))
    try {
      service.lookupCatalog("", false)
      fail()
    } catch {
      case e: AssertionError => assertEquals("missing default catalog", e.getMessage)
    }
  }
}
