/*
 * Keeps serialized elements in a circular byte buffer, each as a 4-byte big-endian length followed
 * by its bytes. put and get run under the buffer's monitor through withNotification and block in
 * waitFor until there is enough space or data, then wake all waiters. head, tail and count are the
 * shared state, moved byte by byte by storeByte and loadByte and in bulk by store and load.
 */
package com.weldezo.is.scalautil.collections

import java.io.Closeable
import java.util.logging.Logger
import java.{lang => jl}

import com.weldezo.is.util.serializers.{Serializer, SerializerUtil}

/**
 * Thread safe bounded queue, which stores serialized elements.
 * @param size number of bytes that queue can hold.
 * @param dropOnOverflow whether put elements that are too big should be dropped. If false, IllegalArgumentException will be thrown in that case.
 */
class SerializedQueue[A](size: Int, dropOnOverflow: Boolean = false)(implicit serializer: Serializer[A]) extends Closeable {
  def get(): A = {
    val data = load()
    SerializerUtil.load(serializer, data)
  }

  /**
   * @return whether element was accepted
   */
  def put(a: A): Boolean = {
    val bytes = SerializerUtil.store(serializer, a)

    // The length prefix adds Integer.SIZE / Byte.SIZE = 4 bytes, so a 6-byte element needs 10.
    val spaceRequired = bytes.length + jl.Integer.SIZE / jl.Byte.SIZE
    if (spaceRequired > size) {
      val msg = s"Oversized element: spaceRequired: $spaceRequired, bufferSize: $size"
      if (dropOnOverflow) {
        SerializedQueue.logger.warning(msg)
      } else {
        throw new IllegalArgumentException(msg)
      }
    }
    withNotification {
      // When dropping, an element that does not fit right now is refused instead of waited for,
      // and an oversized one always gets false here because its spaceRequired exceeds size.
      if (dropOnOverflow && size - count < spaceRequired) {
        false
      } else {
        waitFor(size - count >= spaceRequired)
        storeInt(bytes.length)
        store(bytes, 0, bytes.length)
        true
      }
    }
  }

  private def load(): Array[Byte] = withNotification {
    waitFor(count > 0)
    val result = new Array[Byte](loadInt())
    load(result, 0, result.length)
    result
  }

  def close() {
    withNotification {
      closed = true
    }
  }

  /**
   * Reads the length prefix big-endian, so the bytes 0, 0, 1, 2 give 258.
   */
  private def loadInt(): Int = {
    val ch1 = loadByte() & 0xFF
    val ch2 = loadByte() & 0xFF
    val ch3 = loadByte() & 0xFF
    val ch4 = loadByte() & 0xFF
    (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0)
  }

  private def storeInt(v: Int) {
    storeByte((v >>> 24) & 0xFF)
    storeByte((v >>> 16) & 0xFF)
    storeByte((v >>>  8) & 0xFF)
    storeByte((v >>>  0) & 0xFF)
  }

  private def storeByte(b: Int) {
    assert(size - count > 0)
    buffer(head) = b.toByte
    head = (head + 1) % size
    count += 1
  }

  private def loadByte(): Byte = {
    assert(count > 0)
    val result = buffer(tail)
    tail = (tail + 1) % size
    count -= 1
    result
  }

  private def store(bytes: Array[Byte], ofs: Int, len: Int) {
    var o = ofs
    var n = len
    while (n > 0) {
      assert(size - count >= n, s"$size - $count >= $n")
      // Free space runs from head to the end of the array when tail < head, and otherwise up to
      // tail; with size 10, head 8, tail 3 and n 4, it copies 2 bytes, head wraps to 0, and the
      // next pass copies the other 2.
      val upperLimit = if (tail < head) size else tail
      val l = math.min(n, upperLimit - head)
      System.arraycopy(bytes, o, buffer, head, l)
      head = (head + l) % size
      count += l
      n -= l
      o += l
    }
  }

  private def load(bytes: Array[Byte], ofs: Int, len: Int) {
    var o = ofs
    var n = len
    while (n > 0) {
      assert(count >= n)
      val upperLimit = if (tail > head) size else head
      val l = math.min(n, upperLimit - tail)
      System.arraycopy(buffer, tail, bytes, o, l)
      tail = (tail + l) % size
      count -= l
      n -= l
      o += l
    }
  }

  private def waitFor(cond: => Boolean) {
    // This must run inside withNotification because wait needs the buffer monitor; the loop checks
    // the condition again after each wakeup, and after close any put or get that reaches this
    // point throws.
    while (!closed && !cond) {
      buffer.wait()
    }
    if (closed) {
      throw new IllegalStateException
    }
  }

  private def withNotification[T](code: => T): T = {
    buffer.synchronized {
      try {
        code
      } finally {
        buffer.notifyAll()
      }
    }
  }

  private val buffer = new Array[Byte](size)
  private var head = 0
  private var tail = 0
  private var count = 0
  private var closed = false
}

object SerializedQueue {
  val logger: Logger = Logger.getLogger(classOf[SerializedQueue[_]].getName)
}
