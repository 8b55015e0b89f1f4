package com.weldezo.is.catalog

/**
 * The attributes of a catalog, the root of a company's records.
 */
trait CatalogAttributes {
  def getRootId: String

  /**
   * The publisher's version time; a stored catalog is replaced only by a newer one. Null if unknown.
   */
  def getLastModified: java.lang.Long

  /**
   * False makes lookups of this catalog and its records go to the file-based service.
   */
  def getUseDatabase: Boolean
}
