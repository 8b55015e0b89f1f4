/*
 * Tests FileUtil's file helpers: creating, checking, copying, moving and deleting files and
 * resolving paths, plus cleanup of temporary directories when the JVM exits. That last test runs
 * TempDirMain in a child JVM and reads the directory path it prints.
 */
package com.weldezo.is.util

import java.io.{ByteArrayOutputStream, File, FileNotFoundException, IOException}
import java.nio.charset.Charset

import org.apache.commons.io.FileUtils
import org.junit.Assert._
import org.junit.Test

/** Run in a child JVM: makes a temp directory holding a file and prints its path. */
object TempDirMain {
  /**
   * Entry point for the child JVM. It must print only the path, because the parent reads all of
   * stdout as the directory name.
   */
  def main(args: Array[String]) {
    val dir = FileUtil.createTempDirectory("exit")
    FileUtil.writeBytes(Array[Byte](1), new File(dir, "f"))
    println(dir.getPath)
  }
}

class FileUtilTest {
  @Test def pathsChecksCreateMoveCopyAndHash() {
    val dir = FileUtil.createTempDirectory("fileutil")
    val a = FileUtil.file(dir, "a.txt")
    FileUtil.writeBytes(Array[Byte](1, 2, 3, 4, 5), a)
    assertEquals("txt", FileUtil.extension(a))
    val range = new ByteArrayOutputStream
    // The range 1..3 includes both ends, so bytes at offsets 1, 2 and 3 are copied: 2, 3, 4.
    FileUtil.copy(a, range, LongRange.longRange(1, 3))
    assertArrayEquals(Array[Byte](2, 3, 4), range.toByteArray)
    FileUtil.writeBytes(Array[Byte](1, 2), a)
    assertEquals(994, FileUtil.contentHash(a))
    FileUtil.ensureIsReadableFile(a)
    // A regular file fails the directory check with an IOException whose message starts with "Not
    // a directory".
    try { FileUtil.ensureIsDirectory(a); fail() } catch { case e: IOException => assertTrue(e.getMessage.startsWith("Not a directory")) }
    try { FileUtil.ensureExists(new File(dir, "none")); fail() } catch { case e: FileNotFoundException => }
    val sub = FileUtil.mkdir(dir, "sub")
    val b = new File(sub, "b.txt")
    FileUtil.move(a, b)
    assertTrue(b.isFile && !a.exists)
    // Paths relative to dir are returned with a leading "./".
    assertEquals(new File("./sub/b.txt"), FileUtil.fileTo(dir, b))
    // "." segments are dropped when the path is resolved, giving the same file.
    assertEquals(b, FileUtil.resolveFile(dir, "./sub/./b.txt"))
    FileUtil.delete(b)
    assertFalse(b.exists)
    assertEquals(new File("/dev/null"), FileUtil.nullFile())
  }

  @Test def writeStringCreatesANewFile() {
    val f = new File(FileUtil.createTempDirectory("filestr"), "new.txt")
    FileUtil.writeString("hello", f)
    assertEquals("hello", FileUtils.readFileToString(f, Charset.defaultCharset))
  }

  @Test def failedMoveIsReportedAndBareNamesUseTheWorkingDirectory() {
    val dir = FileUtil.createTempDirectory("filemove")
    val a = new File(dir, "a")
    FileUtil.writeBytes(Array[Byte](1), a)
    FileUtil.writeBytes(Array[Byte](2), new File(FileUtil.mkdir(dir, "full"), "x"))
    // Moving onto a directory that already holds a file fails with "Cannot move", and the source
    // stays in place.
    try { FileUtil.move(a, new File(dir, "full")); fail() } catch { case e: IOException => assertTrue(e.getMessage.startsWith("Cannot move")) }
    assertTrue(a.isFile)
    // A bare relative name resolves against the working directory. Its nanoTime suffix keeps runs
    // apart, and finally removes both names.
    val bare = new File("fileutil-bare-" + System.nanoTime)
    try {
      FileUtil.ensureIsWritableOrCreatable(bare)
      FileUtil.copy(new java.io.ByteArrayInputStream(Array[Byte](3)), bare)
      FileUtil.move(bare, new File(bare.getPath + ".moved"))
      assertTrue(new File(bare.getPath + ".moved").isFile)
    } finally { new File(bare.getPath + ".moved").delete(); bare.delete() }
  }

  @Test def tempDirectoriesAreRemovedAtExit() {
    val java = new File(System.getProperty("java.home"), "bin/java").getPath
    val p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "com.weldezo.is.util.TempDirMain").start()
    // Reads all child output up to exit as the printed path, then requires a clean exit and that
    // the directory is gone.
    val dir = new File(scala.io.Source.fromInputStream(p.getInputStream).mkString.trim)
    assertEquals(0, p.waitFor())
    assertTrue(dir.getPath.contains("exit"))
    assertFalse(dir.exists)
  }
}
