/*
 * Implicitly turns a path string into a java.io.File where imported.
 */
package com.weldezo.is.scalautil.io

import java.io.File

object RichFile {
  implicit def stringToFile(path: String): File = new File(path)
}
