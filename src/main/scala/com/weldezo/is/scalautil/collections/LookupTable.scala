package com.weldezo.is.scalautil.collections

/**
 * A store of one value per key.
 */
trait LookupTable[K, V] {
  def get(key: K): Option[V]

  def set(key: K, value: V): Unit

  def delete(key: K): Unit
}
