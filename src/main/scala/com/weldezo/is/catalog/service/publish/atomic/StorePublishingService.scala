package com.weldezo.is.catalog.service.publish.atomic

import com.weldezo.is.catalog.{CatalogAccessor, CatalogAttributes, CatalogRecord}
import com.weldezo.is.catalog.util.ObjectTypeEnum
import com.weldezo.is.provider.catalog.CatalogException
import com.weldezo.is.scalautil.ExecutionUtil
import com.weldezo.is.util.callbacks.{Option => JOption}

/**
 * Takes publications into a catalog store; newer publications win, as the store decides. The store
 * keeps neither asset files nor macros, so an asset with its file and macro publications are refused.
 */
class StorePublishingService(store: CatalogAccessor) extends PublishingService {
  def test(rootId: String): Unit =
    if (!store.catalogExists(rootId)) throw new CatalogException("Catalog '" + rootId + "' does not exist", null)

  def updateAsset(asset: CatalogRecord, resource: Option[Rendition]): Unit =
    if (resource.isDefined) ExecutionUtil.unsupported else store.updateRecord(asset)

  def updateCatalog(catalog: CatalogAttributes): Unit = store.updateCatalog(catalog)

  def deleteAsset(rootId: String, assetId: String, assetType: ObjectTypeEnum, timeStamp: Long): Unit =
    store.deleteRecord(rootId, assetId, assetType, JOption.some[java.lang.Long](timeStamp))

  def updateMacro(rootId: String, name: String, value: String, timeStamp: Long): Unit = ExecutionUtil.unsupported

  def deleteMacro(rootId: String, name: String, timeStamp: Long): Unit = ExecutionUtil.unsupported
}
