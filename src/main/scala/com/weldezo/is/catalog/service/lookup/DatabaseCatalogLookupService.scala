package com.weldezo.is.catalog.service.lookup

import com.weldezo.is.catalog.{CatalogAccessor, CatalogAttributes, CatalogAttributesBean, CatalogRecord, DomainInfo, DomainUnrestricted}
import com.weldezo.is.catalog.util.ObjectTypeEnum
import com.weldezo.is.provider.catalog.CatalogException

/**
 * Looks catalogs, records and domain infos up in a catalog store. The first segment of a path
 * names a catalog by its root id (a leading "/" is ignored), and "" names the root (default)
 * catalog. A record path is "rootId/recordId"; a path whose first segment names no catalog is a
 * record id in the context catalog.
 */
class DatabaseCatalogLookupService(store: CatalogAccessor) extends CatalogLookupService {
  def lookupCatalog(path: String, irLookup: Boolean): CatalogAttributes = {
    val rootId = path.stripPrefix("/").takeWhile(_ != '/')
    store.getCatalog(rootId) match {
      case Some(catalog: CatalogAttributesBean) =>
        // the store keeps the profiles apart from the catalog
        catalog.setProfiles(store.getProfiles(rootId))
        catalog
      // CascadingCatalogLookupService falls back to its file delegate on exactly this error
      case _ if rootId.isEmpty => throw new AssertionError("missing default catalog")
      case _ => throw new CatalogException("Catalog '" + rootId + "' not found", null)
    }
  }

  /**
   * @param expectedType the record's type; null tries every type
   * @param doIpsLookup false skips the record lookup: the record is made from the path alone
   */
  def lookupRecord(contextRootId: String, path: String, expectedType: ObjectTypeEnum, irLookup: Boolean,
                   doIpsLookup: Boolean): CatalogRecord = {
    val p = path.stripPrefix("/")
    val slash = p.indexOf('/')
    val (rootId, id) =
      if (slash > 0 && store.catalogExists(p.substring(0, slash))) (p.substring(0, slash), p.substring(slash + 1))
      else (contextRootId, p)
    val types = if (expectedType != null) List(expectedType) else ObjectTypeEnum.values.toList
    if (!doIpsLookup) new CatalogRecord(rootId, id, types.head, null)
    else types.view.flatMap(t => store.getRecord(rootId, id, t)).headOption.getOrElse {
      throw new CatalogException("Record '" + id + "' not found in catalog '" + rootId + "'", null)
    }
  }

  /**
   * A domain the store holds nothing for may reach every catalog.
   */
  def getDomainInfo(domain: String): DomainInfo =
    store.domainInfo().get(domain).getOrElse(DomainUnrestricted())
}
