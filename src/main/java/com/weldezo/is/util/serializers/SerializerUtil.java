package com.weldezo.is.util.serializers;

import com.weldezo.is.util.Digest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Stores values to bytes and loads them back with a Serializer. Failures of the serializer are
 * thrown as UncheckedIOException.
 */
public final class SerializerUtil {
  private SerializerUtil() {
  }

  @NotNull
  public static <T> byte[] store(@NotNull Serializer<T> serializer, T value) {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.max(serializer.dataLength(), 32));
    try {
      final DataOutputStream out = new DataOutputStream(bytes);
      serializer.store(value, out);
      out.flush();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return bytes.toByteArray();
  }

  public static <T> T load(@NotNull Serializer<T> serializer, @NotNull byte[] data) {
    try {
      return serializer.load(new DataInputStream(new ByteArrayInputStream(data)));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Writes value into buffer at the absolute position offset; the buffer's position is not
   * changed. The serializer must have a fixed dataLength, and bytes after offset + dataLength are
   * left alone.
   *
   * @throws IllegalArgumentException if the serializer writes more than dataLength bytes
   */
  public static <T> void store(@NotNull Serializer<T> serializer, T value, @NotNull ByteBuffer buffer, int offset) {
    final byte[] data = store(serializer, value);
    if (data.length > serializer.dataLength()) {
      throw new IllegalArgumentException("Serialized value takes " + data.length + " bytes, more than " + serializer.dataLength());
    }
    final ByteBuffer dst = buffer.duplicate();
    dst.position(offset);
    dst.put(data);
  }

  /**
   * Reads a value of the serializer's fixed dataLength from buffer at the absolute position
   * offset; the buffer's position is not changed.
   */
  @SuppressWarnings({"unchecked"})
  public static <T> T load(@NotNull Serializer<?> serializer, @NotNull ByteBuffer buffer, int offset) {
    final byte[] data = new byte[serializer.dataLength()];
    final ByteBuffer src = buffer.duplicate();
    src.position(offset);
    src.get(data);
    return (T) load(serializer, data);
  }

  /**
   * @return a copy of value made by storing and loading it
   */
  public static <T> T reserialize(@NotNull Serializer<T> serializer, T value) {
    return load(serializer, store(serializer, value));
  }

  /**
   * @return the MD5 digest of the stored form of value
   */
  @NotNull
  public static <T> byte[] digest(@NotNull Serializer<T> serializer, T value) {
    return Digest.createMessageDigest().digest(store(serializer, value));
  }
}
