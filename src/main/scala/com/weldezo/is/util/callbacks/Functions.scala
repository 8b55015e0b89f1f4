/*
 * Adapts the package's callback objects into Scala function values that forward their arguments to
 * the wrapped object's call method, and supplies one shared identity callback.
 */
package com.weldezo.is.util.callbacks

class Functions

object Functions {
  private object IdentitySingleton extends Func1[AnyRef, AnyRef] {
    override def call(a: AnyRef): AnyRef = a
  }

  // A single shared instance serves every type parameter.
  def identity[T] = IdentitySingleton.asInstanceOf[Func1[T, T]]

  /**
   * The wildcard accepts any final type argument, and f is called again on every invocation rather
   * than once.
   */
  def scalaFunc[R](f: Funx0[R, _]): () => R = () => f.call()

  def scalaFunc[A, R](f: Funx1[A, R, _]): A => R = (a) => f.call(a)

  def scalaFunc[A, B, R](f: Funx2[A, B, R, _]): (A, B) => R = (a, b) => f.call(a, b)

  def scalaFunc[A, B, C, R](f: Funx3[A, B, C, R, _]): (A, B, C) => R = (a, b, c) => f.call(a, b, c)

  /**
   * The Unit result type means whatever call returns is discarded.
   */
  def scalaFunc(p: Prox0[_]): () => Unit = () => p.call()

  def scalaFunc[A](p: Prox1[A, _]): (A) => Unit = (a) => p.call(a)

  def scalaFunc[A, B](p: Prox2[A, B, _]): (A, B) => Unit = (a, b) => p.call(a, b)

  def scalaFunc[A, B, C](p: Prox3[A, B, C, _]): (A, B, C) => Unit = (a, b, c) => p.call(a, b, c)

}
