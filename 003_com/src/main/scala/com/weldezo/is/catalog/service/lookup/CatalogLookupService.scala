package com.weldezo.is.catalog.service.lookup

import com.weldezo.is.catalog.{CatalogAttributes, CatalogRecord, DomainInfo}
import com.weldezo.is.catalog.util.ObjectTypeEnum

/**
 * Finds catalogs, records and domain infos by path or name.
 */
trait CatalogLookupService {
  def lookupCatalog(path: String, irLookup: Boolean): CatalogAttributes

  def lookupRecord(contextRootId: String, path: String, expectedType: ObjectTypeEnum, irLookup: Boolean, doIpsLookup: Boolean): CatalogRecord

  def getDomainInfo(domain: String): DomainInfo
}
