package com.weldezo.is.scalautil.builders

import scala.collection.mutable

/**
 * Builder that prepends each added element, so result() returns the elements
 * in the reverse order of their addition.
 */
class ReversingListBuilder[A] extends mutable.Builder[A, List[A]] {

  var _result: List[A] = Nil

  def +=(elem: A): ReversingListBuilder.this.type = {
    // Prepending takes constant time; adding 1, 2, 3 gives List(3, 2, 1).
    _result = elem :: _result
    this
  }

  def clear() {
    _result = Nil
  }

  def result(): List[A] = _result
}
