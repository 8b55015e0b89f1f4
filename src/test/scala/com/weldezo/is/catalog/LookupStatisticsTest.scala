/*
 * Checks LookupStatistics through loggers whose messages are captured into a list: the output of a
 * manual logStatistics call after known hits, misses and a fetch, and periodic logging that stops
 * after close.
 */
package com.weldezo.is.catalog

import java.util.logging.{Handler, LogRecord, Logger}

import org.junit.Assert._
import org.junit.Test

class LookupStatisticsTest {
  /**
   * Parent handlers are turned off so the messages reach only the list; CopyOnWriteArrayList lets
   * a logging thread add lines while the test reads them.
   */
  private def capturingLogger(name: String) = {
    val lines = new java.util.concurrent.CopyOnWriteArrayList[String]
    val logger = Logger.getLogger(name)
    logger.setUseParentHandlers(false)
    logger.addHandler(new Handler {
      def publish(record: LogRecord) { lines.add(record.getMessage) }
      def flush() {}
      def close() {}
    })
    (logger, lines)
  }

  @Test def countsAndLogsPerIntervalUntilClosed() {
    val (logger, lines) = capturingLogger("LookupStatisticsTest.counts")
    val stats = new LookupStatistics(logger, 100, 0)
    stats.recordHit(true)
    stats.recordMiss(false)
    stats.catalogHit(true)
    stats.catalogHit(false)
    stats.trackCatalogFetch { Thread.sleep(20); None }
    stats.logStatistics()
    // Index 2 is the first data row after the two header lines; its column groups are split on the
    // group separator.
    val groups = lines.get(2).split(" \\| ")
    // The fetch slept 20 ms, so the first column of the second group is at least 20.
    assertTrue(lines.get(2), groups(1).trim.split(" +")(0).toDouble >= 20.0)
    assertEquals(" 75.0 100.0  50.0   0.0", groups(2))
    assertEquals(" 50.0  50.0  25.0", groups(3))
    stats.close()

    val (actorLogger, actorLines) = capturingLogger("LookupStatisticsTest.actor")
    val logging = new LookupStatistics(actorLogger, 100, 10)
    val deadline = System.currentTimeMillis + 5000
    // Polls for up to five seconds until the periodic logging has produced four lines.
    while (actorLines.size < 4 && System.currentTimeMillis < deadline) Thread.sleep(10)
    logging.close()
    val logged = actorLines.size
    assertTrue(logged >= 4)
    // Another 100 ms after close brings no new lines, so close stops the periodic logging.
    Thread.sleep(100)
    assertEquals(logged, actorLines.size)
  }
}
