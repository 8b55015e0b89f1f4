package com.weldezo.is.catalog.service.publish.atomic

import com.weldezo.is.catalog.{CatalogAttributes, CatalogRecord}
import com.weldezo.is.catalog.util.ObjectTypeEnum

/**
 * Takes publications into the catalog, one call per change.
 */
trait PublishingService {
  /**
   * Checks that the service can publish to the catalog of rootId.
   */
  def test(rootId: String): Unit

  /**
   * @param resource the asset's file, if it comes with it
   */
  def updateAsset(asset: CatalogRecord, resource: Option[Rendition]): Unit

  def updateCatalog(catalog: CatalogAttributes): Unit

  def deleteAsset(rootId: String, assetId: String, assetType: ObjectTypeEnum, timeStamp: Long): Unit

  def updateMacro(rootId: String, name: String, value: String, timeStamp: Long): Unit

  def deleteMacro(rootId: String, name: String, timeStamp: Long): Unit
}

/**
 * The content of an asset's file.
 */
case class Rendition(contentType: String, data: Array[Byte])
