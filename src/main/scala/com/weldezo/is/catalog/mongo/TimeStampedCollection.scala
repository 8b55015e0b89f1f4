package com.weldezo.is.catalog.mongo

/**
 * A MongoDB table of values by key. Each value carries the time it was written and, optionally,
 * its publisher's lastModified: a write or delete loses to an entry with an equal or newer one.
 * Deletes are soft and leave a tombstone until cleanup.
 */
trait TimeStampedCollection[K, V, Repr <: TimeStampedCollection[K, V, Repr]] {
  /**
   * @return the value with its lastModified and write time, unless absent or deleted
   */
  def get(k: K): Option[(V, Option[Long], Long)]

  def keys: Iterator[K]

  def clear(): Int

  /**
   * Removes the tombstones written before time.
   */
  def cleanup(time: Long): Int

  def delete(k: K, lastModified: Option[Long], force: Boolean = false): Boolean

  def update(k: K, lastModified: Option[Long], force: Boolean = false)(data: => V): Boolean

  def touch(k: K): Int

  /**
   * @return a collection on the same table that repeats every update and delete on the replicas
   */
  def replicator(replicas: Repr*): Repr

  trait Replicator extends TimeStampedCollection[K, V, Repr] {
    val replicas: Seq[Repr]

    abstract override def delete(k: K, lastModified: Option[Long], force: Boolean = false): Boolean = {
      val result = super.delete(k, lastModified, force)
      replicas.foreach(_.delete(k, lastModified, force))
      result
    }

    abstract override def update(k: K, lastModified: Option[Long], force: Boolean = false)(data: => V): Boolean = {
      val result = super.update(k, lastModified, force)(data)
      replicas.foreach(_.update(k, lastModified, force)(data))
      result
    }
  }
}
