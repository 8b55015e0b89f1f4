package com.weldezo.is.scalautil.javautil

import scala.annotation.varargs
import scala.reflect.ClassTag
import scala.collection.JavaConversions._

class CollectionUtil {}

/**
 * Utilities to do things in scala needed for java
 */
object CollectionUtil {
  def toArray[T <: AnyRef](seq: Seq[T], cls: Class[T]): Array[T] = {
    // The class tag built from cls makes the result a real T array rather than an Object array, so
    // Java callers can cast it.
    implicit val classTag: ClassTag[T] = ClassTag(cls)
    seq.toArray[T]
  }

  def toArray[T <: AnyRef](seq: Iterator[T], cls: Class[T]): Array[T] = {
    implicit val classTag: ClassTag[T] = ClassTag(cls)
    seq.toArray[T]
  }

  def toSeq[T <: AnyRef](els: Array[T]): Seq[T] = {
    wrapRefArray(els)
  }

  def toSeq[T <: AnyRef](els: java.util.Collection[T]): Seq[T] = {
    els.toSeq
  }

  def iterable(range: Range): java.lang.Iterable[Integer] = {
    // the range's elements come out boxed, so it is viewed as integers directly
    asJavaIterable(range.asInstanceOf[Iterable[Integer]])
  }

  def iterator(range: Range): java.util.Iterator[Integer] = {
    iterable(range).iterator()
  }

  /**
   * Ints in a generic Seq are already boxed as Integer, so this cast only relabels the type.
   */
  def asJavaIntList(seq: Seq[Int]): java.util.List[Integer] = seqAsJavaList(seq.asInstanceOf[Seq[Integer]])

  def scalaList[T](@varargs els: T*): List[T] = els.toList
}
