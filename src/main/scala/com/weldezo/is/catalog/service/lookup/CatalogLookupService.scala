package com.weldezo.is.catalog.service.lookup

import com.weldezo.is.catalog.{CatalogAttributes, CatalogRecord, DomainInfo}
import com.weldezo.is.catalog.client.CatalogServer
import com.weldezo.is.catalog.util.ObjectTypeEnum

/**
 * Finds catalogs, records and domain infos by path or name. It serves catalog clients as their
 * CatalogServer.
 */
trait CatalogLookupService extends CatalogServer[CatalogAttributes, CatalogRecord, DomainInfo] {
  def lookupCatalog(path: String, irLookup: Boolean): CatalogAttributes

  def lookupRecord(contextRootId: String, path: String, expectedType: ObjectTypeEnum, irLookup: Boolean, doIpsLookup: Boolean): CatalogRecord

  def getDomainInfo(domain: String): DomainInfo

  /**
   * A domain's info is the same for IR and IS lookups.
   */
  def getDomainInfo(domain: String, irLookup: Boolean): DomainInfo = getDomainInfo(domain)
}
