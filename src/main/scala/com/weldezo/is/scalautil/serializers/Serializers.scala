package com.weldezo.is.scalautil.serializers

import java.io.{DataInput, DataOutput}

import com.weldezo.is.util.serializers.Serializer

/**
 * Stores and loads values on data streams through an implicit Serializer: out.store(v), in.load[T].
 */
object Serializers {
  implicit class SerializingOutput(val out: DataOutput) extends AnyVal {
    def store[T](value: T)(implicit serializer: Serializer[T]) {
      serializer.store(value, out)
    }
  }

  implicit class SerializingInput(val in: DataInput) extends AnyVal {
    def load[T](implicit serializer: Serializer[T]): T = serializer.load(in)
  }

  /**
   * Stores a value of the enumeration as its id in 4 bytes.
   */
  def enumerationSerializer(e: Enumeration): Serializer[e.Value] = new Serializer[e.Value] {
    def dataLength(): Int = 4

    def store(value: e.Value, out: DataOutput) {
      out.writeInt(value.id)
    }

    def load(in: DataInput): e.Value = e(in.readInt())
  }
}
