package com.weldezo.is.scalautil.javautil

import com.weldezo.is.scalautil.Interval

/**
 * Builds Scala values from Java code.
 */
object Conversions {
  def interval[T](start: T, end: T): Interval[T] = Interval(start, end)
}
