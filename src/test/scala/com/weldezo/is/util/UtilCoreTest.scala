/*
 * Tests ObjectUtil's null defaulting, task running and property diffing, and the Tuple2 and
 * Functions adapters between Java-style callbacks and Scala functions.
 */
package com.weldezo.is.util

import java.io.IOException
import java.util.concurrent.Callable

import com.weldezo.is.util.callbacks._
import org.junit.Assert._
import org.junit.Test

class UtilCoreTest {
  @Test def objectUtilHandlesNullsTasksAndPropertyDiffs() {
    assertEquals("d", ObjectUtil.notNull(null: String, "d"))
    try {
      // A checked exception thrown by the task comes back as an AssertionError whose cause is that
      // exception.
      ObjectUtil.execute(new Callable[String] { def call() = throw new IOException("x") })
      fail()
    } catch { case e: AssertionError => assertTrue(e.getCause.isInstanceOf[IOException]) }
    val out = new java.lang.StringBuilder
    val collecting = ObjectUtil.collectingDiffObserver(out)
    // The return value comes from the observer. The collecting observer records each difference as
    // "'name': 'old' <--> 'new'" and returns true, with null printed as 'null'.
    assertTrue(ObjectUtil.propDiff("size", Int.box(1), Int.box(2), collecting))
    assertTrue(ObjectUtil.propDiff("name", "a", null, collecting))
    assertEquals("'size': '1' <--> '2'\n'name': 'a' <--> 'null'\n", out.toString)
    // The simple observer returns false for differing values and true when both are null.
    assertFalse(ObjectUtil.propDiff("name", "a", "b", ObjectUtil.simpleDiffObserver()))
    assertTrue(ObjectUtil.propDiff[String]("name", null, null, ObjectUtil.simpleDiffObserver()))
  }

  @Test def tuple2AndScalaFunctionAdapters() {
    // Tuples with equal parts are equal and hash alike.
    val t = Tuple2.tuple2("a", Int.box(1))
    assertEquals(Tuple2.tuple2("a", Int.box(1)), t)
    assertEquals(Tuple2.tuple2("a", Int.box(1)).hashCode, t.hashCode)
    assertEquals("a", Tuple2.v1[String, Integer]().call(t))
    assertEquals(Int.box(1), Tuple2.v2[String, Integer]().call(t))
    assertEquals("x", Functions.identity[String].call("x"))
    // scalaFunc turns a two-argument callback into a Scala function and a one-argument procedure
    // into a Unit function.
    val concat = Functions.scalaFunc(new Funx2[String, String, String, Exception] {
      def call(a: String, b: String) = a + b
    })
    assertEquals("ab", concat("a", "b"))
    var seen = ""
    Functions.scalaFunc(new Prox1[String, Exception] { def call(a: String) { seen = a } })("p")
    assertEquals("p", seen)
  }
}
