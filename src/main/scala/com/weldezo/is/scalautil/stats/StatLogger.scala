package com.weldezo.is.scalautil.stats

import java.util.Locale
import java.util.logging.Logger

/**
 * Logs rows of numbers as aligned columns. The columns are grouped under the map's keys, in the map's order, and a
 * two-line header (group names, then column names) is logged before every headerFreq-th row.
 */
class StatLogger(logger: Logger, headerFreq: Int, columns: Map[String, List[StatLogger.Float]]) {
  private val allColumns = columns.values.flatten.toList
  private var rows = 0

  def log(values: Double*) {
    require(values.size == allColumns.size, "expected " + allColumns.size + " values, got " + values.size)
    synchronized {
      if (rows % headerFreq == 0) {
        logger.info(columns.map { case (group, cols) => group.padTo(cols.map(_.width + 1).sum - 1, ' ') }.mkString(" | "))
        logger.info(columns.values.map(_.map(c => c.name.reverse.padTo(c.width, ' ').reverse).mkString(" ")).mkString(" | "))
      }
      rows += 1
      val it = values.iterator
      logger.info(columns.values.map(_.map(_.format(it.next())).mkString(" ")).mkString(" | "))
    }
  }
}

object StatLogger {
  def apply(logger: Logger, headerFreq: Int, columns: Map[String, List[Float]]): StatLogger =
    new StatLogger(logger, headerFreq, columns)

  /**
   * A column of decimal numbers, right-aligned in width characters with precision digits after the point.
   */
  class Float(val name: String, val width: Int, val precision: Int) {
    def format(value: Double): String = ("%" + width + "." + precision + "f").formatLocal(Locale.ROOT, value)
  }
}
