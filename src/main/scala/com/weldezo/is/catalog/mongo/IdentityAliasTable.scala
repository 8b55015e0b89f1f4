package com.weldezo.is.catalog.mongo

/**
 * An alias table where every company is reached under its own root id only.
 */
class IdentityAliasTable extends AliasTable {
  def getAliases(rootId: String): Set[String] = Set(rootId)

  def clear() {}
}
