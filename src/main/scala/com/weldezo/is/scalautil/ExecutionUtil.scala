package com.weldezo.is.scalautil

import java.util.logging.{Level, Logger}

import scala.util.control.NonFatal

object ExecutionUtil {
  private val logger = Logger.getLogger(ExecutionUtil.getClass.getName.stripSuffix("$"))

  class SideEffect[A](a: A) {
    /**
     * Runs f on the value and returns the value, so an object can be set up inside an expression.
     */
    def withSideEffect(f: A => Any): A = {
      f(a)
      a
    }
  }

  def withSideEffect[A](a: A): SideEffect[A] = new SideEffect(a)

  /**
   * Runs code and logs, instead of throwing, any non-fatal exception it throws.
   */
  def doQuietly(code: => Unit) {
    try {
      code
    } catch {
      case NonFatal(e) => logger.log(Level.SEVERE, "Ignored failure: " + e, e)
    }
  }

  def unsupported: Nothing = throw new UnsupportedOperationException
}
