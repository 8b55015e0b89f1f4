package com.weldezo.is.scalautil.javautil

/**
 * A Scala function of one argument that Java code can subclass by implementing apply(a) only.
 */
abstract class Lambda1[A, R] extends scala.runtime.AbstractFunction1[A, R]
