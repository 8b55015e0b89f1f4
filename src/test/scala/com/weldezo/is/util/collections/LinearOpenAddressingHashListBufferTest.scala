/*
 * Tests a hash set that keeps insertion order and stores values through a Serializer, checking it
 * against a LinkedHashSet across random adds and removes, iterator removals, fixed capacity and
 * tables that are empty or full.
 */
package com.weldezo.is.util.collections

import java.io.{DataInput, DataOutput}
import java.util.ConcurrentModificationException

import com.weldezo.is.util.serializers.Serializer
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConversions._
import scala.util.Random

/**
 * Fixed 4-byte serializer for the values under test.
 */
object IntSerializer extends Serializer[Integer] with Serializable {
  def dataLength = 4
  def store(value: Integer, out: DataOutput) { out.writeInt(value) }
  def load(in: DataInput): Integer = in.readInt
}

class LinearOpenAddressingHashListBufferTest {
  /**
   * One buffer with a 0.75 load factor. When autoGrow is false, a full table refuses new values.
   */
  private def buffer(capacity: Int, autoGrow: Boolean = true) =
    new LinearOpenAddressingHashListBuffer[Integer](IntSerializer, capacity, 1, 0.75, autoGrow)

  @Test def keepsDistinctValuesInInsertionOrderAndGrows() {
    // a weak hash (7) forces collisions; 3 buffers; the table starts tiny and grows
    val buf = new LinearOpenAddressingHashListBuffer[Integer](IntSerializer, 2, 3, 0.75, 7)
    // Reference model: a LinkedHashSet also keeps distinct values in insertion order.
    val model = new java.util.LinkedHashSet[Integer]
    val random = new Random(5)
    for (_ <- 1 to 2000) {
      val x: Integer = random.nextInt(50)
      // Each step removes by value, removes the n-th element through the iterator if anything is
      // present, or otherwise adds, so about half the steps add.
      random.nextInt(4) match {
        case 0 => assertEquals(model.remove(x), buf.remove(x))
        case 1 if !model.isEmpty =>
          val n = random.nextInt(model.size)
          val it = buf.iterator
          // Running 0 to n calls next n+1 times, leaving the iterator on element n for remove.
          for (_ <- 0 to n) it.next()
          it.remove()
          val mit = model.iterator
          for (_ <- 0 to n) mit.next()
          mit.remove()
        case _ => assertEquals(model.add(x), buf.add(x))
      }
      // Order and membership are compared after every step, so the first divergence fails at once.
      assertEquals(model.toList, buf.iterator.toList)
      assertEquals(model.contains(x), buf.contains(x))
    }
    buf.validate()
    assertTrue(buf.getCapacity >= buf.size)
    val first = model.head
    // Extract returns the stored value, and the next assert shows it is still first in the buffer.
    assertEquals(first, buf.extract(first))
    assertEquals(first, buf.get(0))
    assertEquals(model.size - 1, buf.indexOf(model.last))

    val fixed = buffer(3, autoGrow = false) // 4 slots
    (1 to 4).foreach(fixed.add(_))
    // A full table without growth throws IllegalStateException for a new value.
    try { fixed.add(5); fail() } catch { case _: IllegalStateException => }
    fixed.setCapacity(30)
    assertEquals(30, fixed.getCapacity)
    assertTrue(fixed.add(5))
    assertEquals(List(1, 2, 3, 4, 5), fixed.iterator.toList)
  }

  @Test def emptyAndFullTablesAnswerWithoutThrowing() {
    // A zero-capacity table answers lookups and removals without throwing and still accepts an
    // add.
    val empty = new LinearOpenAddressingHashListBuffer[Integer](IntSerializer, 0, 1)
    assertFalse(empty.contains(1))
    assertNull(empty.extract(1))
    assertFalse(empty.remove(1))
    assertTrue(empty.add(1))
    val spread = new LinearOpenAddressingHashListBuffer[Integer](IntSerializer, 1, 32) // more buffers than entry bytes
    assertTrue(spread.add(1))
    assertTrue(spread.contains(1))

    val full = buffer(3, autoGrow = false)
    (1 to 4).foreach(full.add(_))
    // Adding a value already present to a full table returns false and does not throw.
    assertFalse(full.add(2))
  }

  @Test def listIteratorMovesBothWaysAndFailsAfterClear() {
    val buf = buffer(10)
    (1 to 3).foreach(buf.add(_))
    val it = buf.listIterator
    assertEquals(1, it.next())
    assertTrue(it.hasPrevious)
    assertEquals(2, it.next())
    assertEquals(2, it.previous())
    // After next, next and previous, the cursor sits before index 1.
    assertEquals(1, it.nextIndex)
    assertEquals(2, it.next())
    // Removes 2, the element previous returned last, leaving the cursor at index 1.
    it.remove()
    assertEquals(1, it.nextIndex)
    assertEquals(3, it.next())
    assertEquals(List(1, 3), buf.iterator.toList)

    val it2 = buf.iterator
    buf.clear()
    // Clearing invalidates a live iterator, which then throws ConcurrentModificationException.
    try { it2.next(); fail() } catch { case _: ConcurrentModificationException => }
  }
}
