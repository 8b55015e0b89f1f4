/*
 * Stores values as they are under a single "key" field, with no conversion on write or read, on
 * top of the timestamped base. Its replicator is the same collection mixed with Replicator over
 * the given replicas.
 */
package com.weldezo.is.catalog.mongo

import com.mongodb.casbah.Imports.MongoCollection
import com.mongodb.casbah.query.Imports._

class SimpleTimeStampedCollection[K <: AnyRef, V <: AnyRef](collection: MongoCollection)
  extends TimeStampedCollectionImpl[K, V, V, SimpleTimeStampedCollection[K,V]](collection, Seq("key")) {

  def query(k: K): DBObject = DBObject("key" -> k)

  def marshal(v: V): V = v

  def key(dbObject: DBObject): K = dbObject.get("key").asInstanceOf[K]

  def unmarshal(data: V, lm: Option[Long], ts: Long): V = data

  def replicator(_replicas: SimpleTimeStampedCollection[K,V]*) = new SimpleTimeStampedCollection[K,V](collection) with Replicator {
    val replicas = _replicas
  }
}
