package com.weldezo.is.scalautil.javautil

import scala.collection.JavaConversions.asJavaIterable

/**
 * Scala Option for Java code.
 */
object OptionUtil {
  def some[T](value: T): Option[T] = Some(value)

  /**
   * The option as a Java iterable of zero or one element, so Java can use it in a for loop.
   */
  def iter[T](option: Option[T]): java.lang.Iterable[T] = asJavaIterable(option.toList)
}
