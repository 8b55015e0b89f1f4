package com.weldezo.is.catalog.mongo

/**
 * The aliases of companies: other root ids under which a company's catalog is also reached.
 */
trait AliasTable {
  /**
   * @return the root ids that reach the catalog of rootId, rootId included
   */
  def getAliases(rootId: String): Set[String]

  def clear(): Unit
}
