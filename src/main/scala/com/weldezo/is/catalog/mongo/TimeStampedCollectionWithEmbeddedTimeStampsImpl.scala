/*
 * Maps publishing actions onto a timestamped store whose values carry their own lastModified
 * version. All storage goes through a private inner delegate that forwards the key, query and
 * conversion hooks back to this class. Its constructor creates the indexes when this object is
 * built. Reads return only the value, dropping the version and timestamp.
 */
package com.weldezo.is.catalog.mongo

import com.mongodb.DBObject
import com.mongodb.casbah.Imports.MongoCollection
import com.weldezo.is.catalog.service.publish.PublishingAction
import com.weldezo.is.catalog.service.publish.PublishingAction._

abstract class TimeStampedCollectionWithEmbeddedTimeStampsImpl[K, V, T <: AnyRef, Repr <: TimeStampedCollectionWithEmbeddedTimeStampsImpl[K, V, T, Repr]]
(collection: MongoCollection, keyFields: String*)
  extends TimeStampedCollectionWithEmbeddedTimeStamps[K, V, Repr] {

  protected def lastModified(v: V): Option[Long]

  protected def query(k: K): DBObject

  protected def key(dbObject: DBObject): K

  protected def marshal(v: V): T

  protected def unmarshal(v: T, lm: Option[Long], ts: Long): V

  def get(k: K): Option[V] = delegate.get(k).map(_._1)

  def keys: Iterator[K] = delegate.keys

  /**
   * FORCE_ variants pass force = true. The version always comes from the value itself, so a delete
   * needs a value whose lastModified is no older than the stored one.
   */
  def update(action: PublishingAction, k: K, v: V): Boolean = action match {
    case CREATE | UPDATE => delegate.update(k, lastModified(v))(v)
    case FORCE_CREATE | FORCE_UPDATE => delegate.update(k, lastModified(v), force = true)(v)
    case DELETE => delegate.delete(k, lastModified(v))
    case FORCE_DELETE => delegate.delete(k, lastModified(v), force = true)
  }

  def cleanup(time: Long): Int = delegate.cleanup(time)

  def clear(): Int = delegate.clear()

  private val delegate = new Delegate
  private class Delegate extends TimeStampedCollectionImpl[K, V, T, Delegate](collection, keyFields) {
    val owner: TimeStampedCollectionWithEmbeddedTimeStampsImpl[K, V, T, Repr] = TimeStampedCollectionWithEmbeddedTimeStampsImpl.this

    def replicator(replicas: Delegate*) = throw new UnsupportedOperationException

    protected def query(k: K): DBObject = owner.query(k)

    protected def key(dbObject: DBObject): K = owner.key(dbObject)

    protected def marshal(v: V): T = owner.marshal(v)

    protected def unmarshal(v: T, lm: Option[Long], ts: Long): V = owner.unmarshal(v, lm, ts)
  }
}
