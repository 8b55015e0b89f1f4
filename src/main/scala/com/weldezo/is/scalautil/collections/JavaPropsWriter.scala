package com.weldezo.is.scalautil.collections

import java.io.{OutputStream, OutputStreamWriter, Writer}
import java.nio.charset.StandardCharsets

import scala.collection.JavaConversions._

/**
 * Writes comments and entries in the java.util.Properties file format (ISO 8859-1, other characters as \\uXXXX),
 * keeping the map's order and without the date line Properties.store adds. Every call flushes to the stream.
 */
class JavaPropsWriter(out: OutputStream) {
  private val writer: Writer = new OutputStreamWriter(out, StandardCharsets.ISO_8859_1)

  def writeComments(comments: String) {
    for (line <- comments.split("\r\n|\r|\n", -1)) {
      writer.write("#" + line.flatMap(c => if (c > 0xff) "\\u%04X".format(c.toInt) else c.toString))
      writer.write('\n')
    }
    writer.flush()
  }

  def write(props: java.util.Map[String, String]) {
    for ((key, value) <- props) {
      writer.write(escape(key, key = true) + "=" + escape(value, key = false))
      writer.write('\n')
    }
    writer.flush()
  }

  /**
   * As Properties.store escapes: backslash, tab, line breaks, form feed and = : # ! always; spaces everywhere in a
   * key but only leading in a value; characters outside printable ASCII as \\uXXXX.
   */
  private def escape(s: String, key: Boolean): String = {
    val sb = new StringBuilder
    for ((c, i) <- s.zipWithIndex) c match {
      case ' ' if key || i == 0 => sb.append("\\ ")
      case '\\' => sb.append("\\\\")
      case '\t' => sb.append("\\t")
      case '\n' => sb.append("\\n")
      case '\r' => sb.append("\\r")
      case '\f' => sb.append("\\f")
      case '=' | ':' | '#' | '!' => sb.append('\\').append(c)
      case _ if c < 0x20 || c > 0x7e => sb.append("\\u%04X".format(c.toInt))
      case _ => sb.append(c)
    }
    sb.toString
  }
}
