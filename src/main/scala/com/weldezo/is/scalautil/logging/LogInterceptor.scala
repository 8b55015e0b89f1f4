package com.weldezo.is.scalautil.logging

import java.util.logging.{Handler, LogRecord, Logger, SimpleFormatter}

/**
 * Captures what a logger publishes while a block runs. The block gets a function that returns what has been
 * captured so far.
 */
object LogInterceptor {
  def interceptLog[T](logger: Logger)(f: (() => List[LogRecord]) => T): T = {
    val handler = new Handler {
      var records: List[LogRecord] = Nil

      def publish(record: LogRecord) {
        synchronized(records ::= record)
      }

      def flush() {}

      def close() {}
    }
    logger.addHandler(handler)
    try {
      f(() => handler.synchronized(handler.records.reverse))
    } finally {
      logger.removeHandler(handler)
    }
  }

  def interceptMessages[T](logger: Logger)(f: (() => List[String]) => T): T = {
    val formatter = new SimpleFormatter
    interceptLog(logger)(records => f(() => records().map(formatter.formatMessage)))
  }
}
