package com.weldezo.is.catalog.mongo

import com.mongodb.WriteConcern
import com.mongodb.casbah.Imports._

/**
 * Company aliases in a MongoDB collection, one document (alias, target) each.
 *
 * @param changed called with the alias whenever it is set
 */
class MongoAliasTable(collection: MongoCollection, changed: String => Unit) extends AliasTable {
  collection.setWriteConcern(WriteConcern.ACKNOWLEDGED)

  def getAliases(rootId: String): Set[String] =
    collection.find(MongoDBObject("target" -> rootId)).map(_.get("alias").asInstanceOf[String]).toSet + rootId

  /**
   * Makes alias reach the catalog of target, instead of any it reached before.
   */
  def createAlias(alias: String, target: String) {
    collection.update(MongoDBObject("alias" -> alias), MongoDBObject("alias" -> alias, "target" -> target), upsert = true)
    changed(alias)
  }

  def clear() {
    collection.remove(MongoDBObject())
  }
}
