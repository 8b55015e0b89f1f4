/*
 * Collects elements into a Java list from the newList factory, creating the list lazily on the
 * first add with the latest size hint, which defaults to 10.
 */
package com.weldezo.is.scalautil.builders

import java.{util => ju}

import scala.collection.mutable

class JListBuilder[A, B <: ju.List[A]](newList: Int => B) extends mutable.Builder[A, B] {

  private var size: Int = 10
  private var coll: Option[B] = None

  override def sizeHint(size: Int) {
    this.size = size
  }

  def +=(elem: A): this.type = {
    coll match {
      case None =>
        coll = Some(newList(size))
        this += elem

      case Some(list) =>
        list.add(elem)
        this
    }
  }

  def clear() {
    coll = None
  }

  def result(): B =
    coll match {
      case None => newList(0)
      case Some(list) =>
        val rv = list
        // Dropping the reference hands the list to the caller, so the next add starts a new one.
        coll = None
        rv
    }
}
