/*
 * Works out the host OS family, CPU architecture, process id and user and system settings from JVM
 * system properties and the runtime MXBean, each computed once on first access. osArch,
 * isSuperUser and nullFile all read osFamily, so asking for any of them settles osFamily first. OS
 * and architecture names that are not recognized are logged as Severe and become the Unknown
 * values instead of failing.
 */
package com.weldezo.is.scalautil

import io.RichFile._
import logging.Logging
import java.io.File
import java.lang.management.ManagementFactory

object PlatformUtil extends Logging {
  object OsFamily extends Enumeration {
    type OsFamily = Value
    val Windows, Linux, Mac, UnknownOs = Value
  }

  object OsArch extends Enumeration {
    type OsArch = Value
    val Amd64, UnknownArch = Value
  }

  private val windowsPattern = """Windows(.*)""".r

  lazy val osFamily: OsFamily.Value = {
    import OsFamily._

    val property: String = System.getProperty("os.name")
    property match {
      case "Linux" => Linux
      case "Mac OS X" => Mac
      case windowsPattern(_) => Windows
      case _ =>
        log(Severe, "Unsupported OS name: " + property)
        UnknownOs
    }
  }

  lazy val osArch = {
    import OsArch._

    val property: String = System.getProperty("os.arch")
    property match {
      case "amd64" => Amd64
      // "x86_64" counts as Amd64 only on Mac; on any other family it reaches the last case and is
      // logged as unsupported.
      case "x86_64" if osFamily == OsFamily.Mac => Amd64
      case "x86" => UnknownArch // 32-bit
      case _ =>
        log(Severe, "Unsupported architecture: " + property)
        UnknownArch
    }
  }

  lazy val myPid: Long = {
    val pidPattern = """^([0-9]+)@.*$""".r
    val name = ManagementFactory.getRuntimeMXBean.getName
    // A runtime name such as "12345@host" gives pid 12345; a name in any other shape throws
    // AssertionError carrying that name.
    name match {
      case pidPattern(pid) => pid.toLong
      case _ => throw new AssertionError(name)
    }
  }

  lazy val isSuperUser: Boolean = osFamily == OsFamily.Linux && userName == "root"

  /**
   * The String is turned into a File by an implicit conversion brought in by the RichFile import.
   */
  lazy val userHome: File = System.getProperty("user.home")

  lazy val userDir: File = System.getProperty("user.dir")

  lazy val userName: String = System.getProperty("user.name")

  lazy val lineSeparator: String = System.getProperty("line.separator")

  /**
   * Null file for current OS.
   */
  lazy val nullFile: File = {
    import OsFamily._
    osFamily match {
      case Windows => new File("nul:")
      case Linux | Mac => new File("/dev/null")
      // UnknownOs reaches this case, so nullFile throws on any OS that osFamily could not place.
      case _ => throw new UnsupportedOperationException("nullFile is not supported on " + osFamily)
    }
  }
}
