/*
 * Exercises the scalautil helpers: AtomicLatch, PlatformUtil, the Java collection builders,
 * CollectionUtil for Java callers, and logger interception. LoggingUser is a minimal Logging
 * mixin, and the interception test listens to the logger named after its class.
 */
package com.weldezo.is.scalautil

import java.io.File
import java.lang.management.ManagementFactory
import java.util.logging.Logger
import java.{util => ju}

import com.weldezo.is.scalautil.builders.{JListBuilder, JMapBuilder, ReversingListBuilder}
import com.weldezo.is.scalautil.javautil.CollectionUtil
import com.weldezo.is.scalautil.logging._
import org.junit.Assert._
import org.junit.Test

object LoggingUser extends Logging {
  def warn(message: String) {
    log(Warning, message)
  }
}

class ScalaUtilTest {
  @Test def atomicLatchRetriesUntilNonNullThenKeepsIt() {
    var calls = 0
    // The factory returns null on its first call and "v2" on its second. The latch answers None
    // while it gets null, then keeps the first non-null value, so calls stays at 2 after three
    // reads.
    val latch = new AtomicLatch(() => { calls += 1; if (calls < 2) null else "v" + calls })
    assertEquals(None, latch())
    assertEquals(Some("v2"), latch())
    assertEquals(Some("v2"), latch())
    assertEquals(2, calls)
  }

  @Test def platformUtilReadsThisMachine() {
    // Assumes the tests run on Linux.
    assertEquals(PlatformUtil.OsFamily.Linux, PlatformUtil.osFamily)
    assertEquals(new File("/dev/null"), PlatformUtil.nullFile)
    assertEquals(new File(System.getProperty("user.home")), PlatformUtil.userHome)
    // The JVM runtime name has the form pid@host, so the digits before @ are the process id.
    assertEquals(ManagementFactory.getRuntimeMXBean.getName.takeWhile(_ != '@').toLong, PlatformUtil.myPid)
  }

  @Test def buildersHandOverTheirCollection() {
    val lb = new JListBuilder[String, ju.ArrayList[String]](new ju.ArrayList[String](_))
    lb ++= Seq("a", "b")
    val list = lb.result()
    assertEquals(ju.Arrays.asList("a", "b"), list)
    // result() hands over the built list and starts a fresh one, so adding "c" afterwards leaves
    // the returned list as it was.
    lb += "c"
    assertEquals(ju.Arrays.asList("a", "b"), list)
    assertEquals(ju.Arrays.asList("c"), lb.result())

    val mb = new JMapBuilder[String, Int, ju.TreeMap[String, Int]](_ => new ju.TreeMap[String, Int])
    mb ++= Seq("b" -> 2, "a" -> 1)
    assertEquals("{a=1, b=2}", mb.result().toString)
    // A second result() gives a fresh, empty TreeMap because the first call handed the filled one
    // over.
    assertTrue(mb.result().isEmpty)

    val rb = new ReversingListBuilder[Int]
    rb ++= Seq(1, 2, 3)
    assertEquals(List(3, 2, 1), rb.result())
  }

  @Test def javaUtilCollectionUtilBridgesForJava() {
    val array = CollectionUtil.toArray(Seq("x", "y"), classOf[String])
    assertEquals(classOf[Array[String]], array.getClass)
    val ints = new ju.ArrayList[Integer]
    val it = CollectionUtil.iterable(1 to 3).iterator()
    while (it.hasNext) ints.add(it.next())
    assertEquals(ju.Arrays.asList(1, 2, 3), ints)
    assertEquals(ju.Arrays.asList(4, 5), CollectionUtil.asJavaIntList(Seq(4, 5)))
    assertEquals(Seq("p", "q"), CollectionUtil.toSeq(ju.Arrays.asList("p", "q")).toList)
  }

  @Test def richLoggerCapturesWhatIsLoggedInItsBlock() {
    // stripSuffix drops the $ of the object's class name, which gives the logger that
    // LoggingUser's warnings reach.
    val logger = Logger.getLogger(LoggingUser.getClass.getName.stripSuffix("$"))
    LoggingUser.warn("before")
    val seen = logger.interceptMessages { messages =>
      LoggingUser.warn("one")
      LoggingUser.warn("two")
      messages()
    }
    LoggingUser.warn("after")
    // Only the messages logged inside the block are captured; "before" and "after" are not.
    assertEquals(List("one", "two"), seen)
    assertEquals(List("WARNING"), logger.interceptLog { records => LoggingUser.warn("x"); records().map(_.getLevel.getName) })
  }
}
