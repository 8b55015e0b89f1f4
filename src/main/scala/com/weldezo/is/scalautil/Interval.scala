package com.weldezo.is.scalautil

/**
 * A pair of bounds, for example the from/until times of a record's active period.
 */
case class Interval[T](start: T, end: T)
