/*
 * Exercises MongoCatalogAccessor on an in-memory MongoDB. The first test checks that catalogs,
 * records, fonts and profiles keep only their newest version by last-modified time. It also checks
 * that deletes disable entries until cleanup removes them, and that record versions are digests.
 * The second test opens accessors by URI and by host, then checks the update log written for a
 * company and its alias, domain info, and reset with and without its flag.
 */
package com.weldezo.is.catalog.mongo

import scala.collection.JavaConverters._

import com.mongodb.casbah.MongoClientURI
import com.weldezo.is.catalog._
import com.weldezo.is.catalog.serialization.CatalogMappings.catalogMappings
import com.weldezo.is.catalog.service.publish.PublishingAction.CREATE
import com.weldezo.is.catalog.service.publish.RecordKey
import com.weldezo.is.catalog.service.schema.FontSpec
import com.weldezo.is.catalog.util.ObjectTypeEnum.{IR_VNT, IS}
import com.weldezo.is.provider.catalog.CatalogException
import com.weldezo.is.scalautil.Interval
import com.weldezo.is.sleng.{FontId, IccProfile}
import com.weldezo.is.util.callbacks.{Option => JOption}
import org.junit.Assert._
import org.junit.Test

class MongoCatalogAccessorTest {
  /**
   * Wraps a time as the callbacks Option of boxed Long that the delete calls and profiles take.
   */
  private def lm(time: Long) = JOption.some[java.lang.Long](time)

  @Test def storesNewestCatalogsRecordsFontsAndProfilesAndCleansUp() {
    val (server, host) = MongoStandIn.start()
    // The no-argument factory is given the server's host through this system property.
    System.setProperty("test-mongodb.host", host)
    val store = MongoCatalogAccessor.mongoCatalogAccessor()
    try {
      assertTrue(store.createCatalog(new CatalogAttributesBean("co", 10L, true)))
      // Time 9 is older than the stored 10, so the update is refused and useDatabase stays true.
      assertFalse(store.updateCatalog(new CatalogAttributesBean("co", 9L, false)))
      assertTrue(store.getCatalog("co").get.getUseDatabase)
      assertEquals(Set("co"), store.getRootIds.asScala.toSet)

      val img = new CatalogRecord("co", "img", IS, 10L)
      img.setActive(Some(Interval[java.lang.Long](1L, 2L)))
      store.addRecords(img, new CatalogRecord("co", "vnt", IR_VNT, 10L))
      // A record with the same time 10 is not newer, so the stored active interval is kept.
      assertFalse(store.updateRecord(new CatalogRecord("co", "img", IS, 10L)))
      assertEquals(Some(Interval(1L, 2L)), store.getRecord("co", "img", IS).get.getActive)
      assertEquals(List("img"), store.getRecordIds("co", IS).asScala.toList)
      assertEquals(2, store.getRecords("co").asScala.size)
      // Versions map each record key to its digest bytes, turned into Seqs so that arrays compare
      // by content.
      val versions = store.getRecordVersions("co").asScala.map(v => v.v1 -> v.v2.toSeq).toMap
      assertEquals(MongoCatalogAccessor.digest(img).toSeq, versions(RecordKey("img", IS)))
      // Touching returns whether the record exists.
      assertEquals((true, false), (store.touchRecord("co", "img", IS), store.touchRecord("co", "none", IS)))
      // Records for a catalog that does not exist are refused with CatalogException.
      try { store.addRecords(new CatalogRecord("none", "img", IS, 1L)); fail() } catch { case _: CatalogException => }
      // Deleting at time 11 disables vnt rather than removing it, so it is listed among the
      // disabled ids.
      assertTrue(store.deleteRecord("co", "vnt", IR_VNT, lm(11)))
      assertEquals(List("vnt"), store.getDisabledRecordIds("co", IR_VNT).asScala.toList)
      store.removeRecordsByType("co", IS)
      assertTrue(store.getRecordIds("co", IS).isEmpty)

      val font = FontId.createFontId("Arial", true, false)
      assertTrue(store.updateFont("co", font, FontSpec.fontSpec("arialbd.ttf", None, Some("arialbd.kern"), Some(10L))))
      // The font spec with time 9 is older than the stored 10, so the kerning path stays
      // arialbd.kern.
      assertFalse(store.updateFont("co", font, FontSpec.fontSpec("old.ttf", None, None, Some(9L))))
      assertEquals("arialbd.kern", store.getFonts("co").get(font).kerningPath)
      assertTrue(store.updateProfile("co", "rgb", IccProfile.iccProfile("srgb.icc", lm(10))))
      assertEquals("srgb.icc", store.getProfiles("co").get("rgb").path)
      // Because && short-circuits, the profile delete runs only if the font delete succeeded.
      assertTrue(store.deleteFont("co", font, lm(11)) && store.deleteProfile("co", "rgb", lm(11)))
      assertEquals((Set(), Set(font), Set("rgb")),
        (store.getFonts("co").keySet.asScala.toSet, store.getDisabledFonts("co").keySet.asScala.toSet, store.getDisabledProfiles("co").keySet.asScala.toSet))

      assertTrue(store.deleteCatalog("co", lm(20)))
      assertEquals((false, Set("co")), (store.catalogExists("co"), store.getDisabledRootIds.asScala.toSet))
      // After cleanup(0), no disabled catalog, no disabled font of co and no record of co remains.
      store.cleanup(0)
      assertTrue(store.getDisabledRootIds.isEmpty && store.getDisabledFonts("co").isEmpty && !store.getRecords("co").hasNext)
    } finally {
      store.dispose()
      server.shutdownNow()
    }
  }

  @Test def opensByUriAndHostLogsChangesPerAliasAndResets() {
    val (server, host) = MongoStandIn.start()
    val byUri = MongoCatalogAccessor.mongoCatalogAccessor(MongoClientURI(s"mongodb://$host/byUri"), catalogMappings)
    // Both accessors share the server but use different databases, which is why resetting one
    // leaves the other's catalog.
    val store = MongoCatalogAccessor.mongoCatalogAccessor("127.0.0.1", server.getLocalAddress.getPort, catalogMappings)
    try {
      assertTrue(byUri.createCatalog(new CatalogAttributesBean("other", 1L, true)))
      // The alias table is cast to MongoAliasTable to reach createAlias.
      val aliases = store.companyAliases().asInstanceOf[MongoAliasTable]
      aliases.createAlias("alias", "co")
      // getAliases includes the company itself.
      assertEquals(Set("co", "alias"), aliases.getAliases("co"))
      assertTrue(store.updateCatalog(new CatalogAttributesBean("co", 1L, true)))
      assertTrue(store.updateRecord(new CatalogRecord("co", "img", IS, 1L)))
      assertEquals(Set("co"), store.getRootIds.asScala.toSet)
      // The catalog and record changes are logged once for co and once for alias, and alias also
      // has an entry whose reset flag is true; sorting both lists by their text makes the
      // comparison independent of order.
      val logged = store.updatesSince(0).map(u => (u.rootId, u.record, u.reset))
      assertEquals(List((Some("alias"), None, false), (Some("alias"), None, true), (Some("co"), None, false), (Some("alias"), None, false),
        (Some("co"), Some(RecordKey("img", IS)), false), (Some("alias"), Some(RecordKey("img", IS)), false)).sortBy(_.toString), logged.sortBy(_.toString))
      // lastUpdated is the time of the newest log entry.
      assertEquals(store.updatesSince(0).last.time, store.lastUpdated())

      assertTrue(store.domainInfo().update(CREATE, "example.com", DomainUnrestricted()))
      assertEquals(Some(DomainUnrestricted()), store.domainInfo().get("example.com"))

      // reset(false) appends a reset entry with no company or record, drops the catalogs and the
      // domain info, and keeps the aliases.
      store.reset(false)
      assertEquals(Update(store.lastUpdated(), None, None, reset = true), store.updatesSince(0).last)
      assertEquals((Set(), None, Set("co")), (store.getRootIds.asScala.toSet, store.domainInfo().get("example.com"), aliases.getAliases("co")))
      // After reset(true), lastUpdated reads 0.
      store.reset(true)
      assertEquals(0, store.lastUpdated())
      assertEquals(Set("other"), byUri.getRootIds.asScala.toSet)
    } finally {
      byUri.dispose()
      store.dispose()
      server.shutdownNow()
    }
  }
}
