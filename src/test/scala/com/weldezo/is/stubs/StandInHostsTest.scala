package com.weldezo.is.stubs

import java.awt.Dimension

import com.weldezo.is.catalog.client.{CatalogHelper, CatalogNode}
import com.weldezo.is.catalog.mongo.MongoCatalogAccessor
import com.weldezo.is.catalog.serialization.CatalogMappings
import com.weldezo.is.catalog.service.lookup.DatabaseCatalogLookupService
import com.weldezo.is.catalog.util.ObjectTypeEnum.FLA
import com.weldezo.is.sleng.Anchor
import com.weldezo.is.sleng.ipp.{IppImageServer, IppSimpleConnection}
import com.weldezo.is.stubs.StandInHosts._
import com.weldezo.is.util.PSDeploymentConfig
import org.junit.Assert._
import org.junit.Test

class StandInHostsTest {
  /** The program's own catalog lookup finds the published sample, and the IPP stand-in opens its images. */
  @Test def publishesTheSampleCatalogAndServesItsImages(): Unit = {
    val hosts = StandInHosts.start()
    try {
      val settings = hosts.getSettings
      val store = MongoCatalogAccessor.mongoCatalogAccessor(settings.getProperty(MONGO_HOST), settings.getProperty(MONGO_PORT).toInt,
        settings.getProperty(MONGO_DATABASE), CatalogMappings.catalogMappings)
      try {
        val helper = new CatalogHelper(new DatabaseCatalogLookupService(store), false, true, "localhost", "")
        // A null parent makes this the root node over the default catalog. The acme node is looked
        // up beneath it.
        val root = new CatalogNode(null, helper, helper.getDefaultCatalog, false)
        val acme = new CatalogNode(root, helper, helper.lookupCatalog("acme"), false)
        assertEquals(("acme/error", 1420070400000L), (acme.getErrorImage, acme.getRecord("shoe").getLastModified))
        // The FLA lookup uses the full "acme/banner" key, while the plain record lookup above uses
        // just "shoe".
        assertEquals("banner", acme.getRecord("acme/banner", FLA).getName)
      } finally store.dispose()

      val server = new IppImageServer(new IppSimpleConnection(settings.getProperty(IMAGE_SERVER_HOST),
        settings.getProperty(IMAGE_SERVER_PORT).toInt, 5000), new PSDeploymentConfig(8080))
      // The served sample image reports 64x48.
      try assertEquals(new Dimension(64, 48), server.getImageProps(new Anchor("acme/shoe", false)).getSize)
      finally server.dispose()
    } finally hosts.close()
  }
}
