/*
 * Appends one document per catalog change to the "updates" collection and reads the documents back
 * in time order. Each entry holds the local write time in ms and a reset flag, and optionally a
 * rootId and a record id and type. updatesSince turns entries into Update values, and lastUpdated
 * gives the newest entry's time.
 */
package com.weldezo.is.catalog.mongo

import com.mongodb.{DB, WriteConcern}
import com.mongodb.casbah.Imports._
import com.weldezo.is.catalog.service.publish.RecordKey
import com.weldezo.is.catalog.util.ObjectTypeEnum

/**
 * The log of catalog changes, in the "updates" collection, for caches that follow the store.
 */
class CatalogUpdateMongoLog(db: DB) {
  private val updates = new MongoCollection(db.getCollection("updates"))
  // With acknowledged writes, insert and remove wait for the server to confirm them.
  updates.setWriteConcern(WriteConcern.ACKNOWLEDGED)

  private def log(rootId: Option[String], record: Option[RecordKey], reset: Boolean) {
    val entry = MongoDBObject("time" -> System.currentTimeMillis, "reset" -> reset)
    rootId.foreach(entry("rootId") = _)
    record.foreach { r => entry("id") = r.id; entry("type") = r.`type`.toString }
    updates.insert(entry)
  }

  def updateCatalog(rootId: String) {
    log(Some(rootId), None, reset = false)
  }

  def resetCatalog(rootId: String) {
    log(Some(rootId), None, reset = true)
  }

  def updateCatalogFun(): String => Unit = updateCatalog

  def resetCatalogFun(): String => Unit = resetCatalog

  def updateRecordFun(recordId: String, t: ObjectTypeEnum): String => Unit =
    rootId => log(Some(rootId), Some(RecordKey(recordId, t)), reset = false)

  /**
   * Logs that all catalogs were reset.
   */
  def resetAll() {
    log(None, None, reset = true)
  }

  /**
   * Empties the log.
   */
  def reset() {
    updates.remove(MongoDBObject())
  }

  def updatesSince(time: Long): List[Update] =
    // The $gt comparison is strict, so passing lastUpdated() returns nothing until a later entry
    // arrives. Sorting on _id as well orders entries written in the same millisecond.
    updates.find("time" $gt time).sort(MongoDBObject("time" -> 1, "_id" -> 1)).map { o =>
      Update(o.as[Long]("time"), o.getAs[String]("rootId"),
        o.getAs[String]("id").map(RecordKey(_, ObjectTypeEnum.valueOf(o.as[String]("type")))), o.as[Boolean]("reset"))
    }.toList

  def lastUpdated(): Long =
    // Returns 0 when the log is empty.
    updates.find().sort(MongoDBObject("time" -> -1)).limit(1).toList.headOption.map(_.as[Long]("time")).getOrElse(0L)
}
