package com.weldezo.is.catalog.mongo

import com.mongodb.WriteConcern
import com.mongodb.casbah.Imports._

/**
 * Named values of a catalog database, in its "properties" collection. Reading creates nothing, so
 * a database nobody wrote to stays empty.
 */
class PropertyTable(db: MongoDB) {
  private def collection = db("properties")

  def apply[T](key: String): Option[T] = collection.findOne(MongoDBObject("key" -> key)).map(_.get("value").asInstanceOf[T])

  def update(key: String, value: Any) {
    collection.update(MongoDBObject("key" -> key), $set("value" -> value), upsert = true, concern = WriteConcern.ACKNOWLEDGED)
  }
}

object PropertyTable {
  /**
   * The QName of the catalog schema the database holds.
   */
  val CatalogSchema = "catalogSchema"

  def apply(db: MongoDB): PropertyTable = new PropertyTable(db)
}
