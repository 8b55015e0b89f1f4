/*
 * Tests CollectionUtil's helpers for building, converting, filtering and merging collections, and
 * its null-safe, immutable and two-way maps.
 */
package com.weldezo.is.util.collections

import java.io.File
import java.nio.charset.StandardCharsets
import java.{util => ju}

import com.weldezo.is.util.OneWayConverter
import com.weldezo.is.util.callbacks.{Predicate, Tuple2}
import com.weldezo.is.util.collections.CollectionUtil._
import org.apache.commons.io.FileUtils
import org.junit.Assert._
import org.junit.Test

class CollectionUtilTest {
  /**
   * Takes Any so Scala doesn't have to choose between assertEquals overloads.
   */
  private def eq(expected: Any, actual: Any) = assertEquals(expected, actual)

  @Test def makesConvertsFiltersMergesAndJoins() {
    val length = new OneWayConverter[String, Integer](classOf[String], classOf[Integer]) {
      def convert(s: String): Integer = s.length
    }
    eq(listOf[Integer](1, 2), list(listOf("a", "bb"), length))
    // A boolean array keeps the elements at true positions, while an index array picks the
    // elements in the order given, here c before a.
    eq(listOf("a", "c"), filter(listOf("a", "b", "c"), Array(true, false, true)))
    eq(listOf("c", "a"), filter(listOf("a", "b", "c"), Array(2, 0)))
    // For a key in both maps, the first map's value wins: a stays 1, and b comes from the second
    // map.
    eq(stringMapOf("a", "1", "b", "3"), merge(mapOf(mapEntry("a", "1")), stringMapOf("a", "2", "b", "3")))
    val keyIsA = new Predicate[Tuple2[String, String]] { def evaluate(t: Tuple2[String, String]) = t.v1 == "a" }
    // Map entries reach the predicate as Tuple2 of key and value.
    eq(stringMapOf("a", "1"), filter(stringMapOf("a", "1", "b", "2"), keyIsA))
    eq("b,a", mkString(reverseIterable(listOf("a", "b")), ","))
    eq("x,y", mkString(iterable(ju.Collections.enumeration(listOf("x", "y"))), ","))
    eq("[1,2,3]", mkString(Array(1, 2, 3), "[", ",", "]"))
    eq("a-b", mkString(listOf("a", "b"), "-"))
    val props = File.createTempFile("colutil", ".properties")
    FileUtils.writeStringToFile(props, "k=\u00e4\n", StandardCharsets.UTF_8)
    // The props file is written as UTF-8 and read back as the same character.
    eq("\u00e4", CollectionUtil.props(props).getProperty("k"))
    props.delete()
    eq(stringMapOf("k", "v"), map(propsOf("k", "v")))
  }

  @Test def nullSafeImmutableAndBidirectionalMaps() {
    val safe = nullSafeMap[String, String]()
    safe.put("a", "1")
    // The null-safe wrappers throw NullPointerException on null values.
    try { safe.put("b", null); fail() } catch { case e: NullPointerException => }
    try { nullSafe(list[String]()).add(null); fail() } catch { case e: NullPointerException => }
    val src = stringMapOf("a", "1")
    // The test expects a copy: a key added to src later does not appear in frozen.
    val frozen = immutable(src)
    src.put("b", "2")
    eq(1, frozen.size)
    try { frozen.put("c", "3"); fail() } catch { case e: UnsupportedOperationException => }
    // With a repeated value "1", the later key b replaces a, so the map keeps b and c, and
    // getKey("1") answers b.
    val bi = biDirectionalMapOf(mapEntry("a", "1"), mapEntry("b", "1"), mapEntry("c", "3"))
    eq(stringMapOf("b", "1", "c", "3"), bi)
    eq("b", bi.getKey("1"))
    eq(ju.Collections.singletonMap("v", "k"), reverseMap(stringMapOf("k", "v")))
  }

  @Test def scalaTupleConverterKeepsPrimitiveComponents() {
    // Primitive Scala ints come out as the same values in the Java tuple.
    eq(Tuple2.tuple2(1, 2), scalaToJavaTupleConverter[Int, Int]().convert((1, 2)))
  }
}
