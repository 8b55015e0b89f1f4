/*
 * Tests SerializedQueue, which passes serialized elements between threads through a buffer of a
 * given byte size, using a String serializer built on writeUTF. One test checks in-order hand-over
 * from a producer thread and failure after close; the other checks elements too big for the
 * buffer.
 */
package com.weldezo.is.scalautil

import java.io.{DataInput, DataOutput}

import com.weldezo.is.scalautil.collections.SerializedQueue
import com.weldezo.is.util.serializers.Serializer
import org.junit.Assert._
import org.junit.Test

class SerializedQueueTest {
  implicit val strings: Serializer[String] = new Serializer[String] {
    def dataLength() = -1
    def store(value: String, out: DataOutput) { out.writeUTF(value) }
    def load(in: DataInput): String = in.readUTF()
  }

  @Test def queueHandsOverElementsInOrderThroughItsRing() {
    val queue = new SerializedQueue[String](500)
    // record lengths of 128 and more have a high bit in their low byte
    val elements = (0 until 60).map(i => "x" * (i * 7 % 300))
    val producer = new Thread(new Runnable {
      def run() { elements.foreach(queue.put) }
    })
    producer.setDaemon(true)
    producer.start()
    assertEquals(elements, elements.map(_ => queue.get()))
    producer.join()
    queue.close()
    // get on a closed queue throws IllegalStateException.
    try { queue.get(); fail() } catch { case _: IllegalStateException => }
  }

  @Test def oversizedElementsAreDroppedOrRefused() {
    // writeUTF adds a 2-byte length, so 20 characters take 22 bytes and cannot fit in 20. With
    // dropOnOverflow, put returns false; without it, put throws.
    assertFalse(new SerializedQueue[String](20, dropOnOverflow = true).put("x" * 20))
    try { new SerializedQueue[String](20).put("x" * 20); fail() } catch { case _: IllegalArgumentException => }
  }
}
