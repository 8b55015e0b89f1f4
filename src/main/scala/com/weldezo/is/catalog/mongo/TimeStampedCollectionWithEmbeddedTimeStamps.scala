package com.weldezo.is.catalog.mongo

import com.weldezo.is.catalog.service.publish.PublishingAction

/**
 * A MongoDB table of values by key, where each value carries its own lastModified: a publication
 * loses to an entry with an equal or newer one. Deletes are soft and leave a tombstone until
 * cleanup.
 */
trait TimeStampedCollectionWithEmbeddedTimeStamps[K, V, Repr] {
  def get(k: K): Option[V]

  def keys: Iterator[K]

  /**
   * @return whether the table changed
   */
  def update(action: PublishingAction, k: K, v: V): Boolean

  /**
   * Removes the tombstones written before time.
   */
  def cleanup(time: Long): Int

  def clear(): Int
}
