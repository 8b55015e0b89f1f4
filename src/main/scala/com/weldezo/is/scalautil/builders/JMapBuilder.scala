/*
 * Collects key-value pairs into a Java map from the newMap factory, creating the map lazily on the
 * first add with the latest size hint, which defaults to 10.
 */
package com.weldezo.is.scalautil.builders

import java.{util => ju}

import scala.collection.mutable

class JMapBuilder[A, B, C <: ju.Map[A, B]](newMap: Int => C) extends mutable.Builder[(A, B), C] {

  private var size: Int = 10
  private var coll: Option[C] = None

  override def sizeHint(size: Int) {
    this.size = size
  }

  def +=(elem: (A, B)): this.type = {
    coll match {
      case None =>
        coll = Some(newMap(size))
        this += elem

      case Some(map) =>
        map.put(elem._1, elem._2)
        this
    }
  }

  def clear() {
    coll = None
  }

  def result(): C =
    coll match {
      // With no pairs added, result yields a fresh map from newMap(0).
      case None => newMap(0)
      case Some(map) =>
        val rv = map
        coll = None
        rv
    }
}
