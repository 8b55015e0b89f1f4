package com.weldezo.is.catalog.client

import com.weldezo.is.catalog._
import com.weldezo.is.catalog.mongo.MongoCatalogAccessor
import com.weldezo.is.catalog.service.publish.PublishingAction.CREATE
import com.weldezo.is.catalog.util.ObjectTypeEnum.IS
import com.weldezo.is.sleng.ColorSpaceEnum.{GRAY, RGB}
import com.weldezo.is.sleng.IccProfile
import com.weldezo.is.util.callbacks.{Option => JOption}

/**
 * A catalog store on the in-memory MongoDB with the root catalog "" and the catalogs "acme" and
 * "other" published. Domain shop.example is mapped into acme, plain.example is not mapped; both may
 * only reach acme.
 */
object PublishedCatalogs {
  def withStore(test: CatalogAccessor => Unit) {
    val (server, host) = MongoStandIn.start()
    System.setProperty("test-mongodb.host", host)
    val store = MongoCatalogAccessor.mongoCatalogAccessor()
    try {
      val acme = new CatalogAttributesBean("acme", 1L, true)
      acme.getDefaultProfiles.put(RGB, "srgb")
      acme.getDefaultSrcProfiles.put(GRAY, "gray")
      val other = new CatalogAttributesBean("other", 1L, true)
      other.getDefaultProfiles.put(RGB, "missing")
      for (catalog <- Seq(new CatalogAttributesBean("", 1L, true), acme, other)) store.createCatalog(catalog)
      for (name <- Seq("srgb", "gray")) store.updateProfile("acme", name, IccProfile.iccProfile(name + ".icc", JOption.some(1L)))
      store.addRecords(new CatalogRecord("acme", "img", IS, 5L), new CatalogRecord("other", "pic", IS, 1L))
      store.domainInfo().update(CREATE, "shop.example", new DomainInfo(Some(1L), Some("acme"), Some(Set("acme"))))
      store.domainInfo().update(CREATE, "plain.example", new DomainInfo(Some(1L), None, Some(Set("acme"))))
      test(store)
    } finally {
      store.dispose()
      server.shutdownNow()
    }
  }
}
