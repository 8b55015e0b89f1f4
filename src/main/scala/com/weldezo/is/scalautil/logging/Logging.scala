package com.weldezo.is.scalautil.logging

import java.util.logging.{Level, Logger}

/**
 * Gives a class a java.util.logging logger named after it, and the levels as members.
 */
trait Logging {
  private lazy val logger = Logger.getLogger(getClass.getName.stripSuffix("$"))

  def Severe: Level = Level.SEVERE

  def Warning: Level = Level.WARNING

  def log(level: Level, message: String) {
    logger.log(level, message)
  }
}
