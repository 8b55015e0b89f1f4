package com.weldezo.is.scalautil.javautil

/**
 * A Scala function of no argument that Java code can subclass by implementing apply() only.
 */
abstract class Lambda0[R] extends scala.runtime.AbstractFunction0[R]
