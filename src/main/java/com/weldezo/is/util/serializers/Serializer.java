package com.weldezo.is.util.serializers;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes values of a type to bytes and reads them back. Use it through SerializerUtil.
 *
 * @param <T> type of the values
 */
public interface Serializer<T> {
  /**
   * @return the fixed number of bytes every value takes, or -1 if the length varies. Buffers of
   *         fixed-size slots need a fixed length.
   */
  int dataLength();

  void store(T value, DataOutput out) throws IOException;

  T load(DataInput in) throws IOException;
}
