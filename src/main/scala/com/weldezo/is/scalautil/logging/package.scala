/*
 * Lets any java.util.logging Logger call interceptMessages and interceptLog directly, each passing
 * the logger and callback on to LogInterceptor.
 */
package com.weldezo.is.scalautil

import java.util.logging.{Logger => JLogger, LogRecord}

package object logging {

  /**
   * Extending AnyVal makes this a value class, so calls normally avoid allocating a wrapper.
   */
  implicit class RichLogger(val logger: JLogger) extends AnyVal {
    def interceptMessages[T](f: (() => List[String]) => T): T = LogInterceptor.interceptMessages(logger)(f)
    def interceptLog[T](f: (() => List[LogRecord]) => T): T = LogInterceptor.interceptLog(logger)(f)
  }

}
