/*
 * Turns cache keys into fixed 16-byte records and back: store writes the raw digest, and load
 * rebuilds a DigestKey from exactly that many bytes. One shared instance is used, and readResolve
 * keeps Java deserialization returning it.
 */
package com.weldezo.is.util.diskcache;

import com.weldezo.is.util.serializers.Serializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Stores a cache key as its 16 digest bytes, so keys fit the fixed-size slots of the LRU maps.
 */
final class CacheKeySerializer implements Serializer<CacheKey>, Serializable {
  private static final long serialVersionUID = 1L;
  private static final CacheKeySerializer INSTANCE = new CacheKeySerializer();

  private CacheKeySerializer() {
  }

  @NotNull
  static Serializer<CacheKey> cacheKeySerializer() {
    return INSTANCE;
  }

  @Override
  public int dataLength() {
    return DigestKey.DIGEST_LENGTH;
  }

  @Override
  public void store(CacheKey value, DataOutput out) throws IOException {
    // The digest is written as is; its length must equal dataLength for the record to fill its
    // slot exactly.
    out.write(value.getDigest());
  }

  @Override
  public CacheKey load(DataInput in) throws IOException {
    final byte[] digest = new byte[DigestKey.DIGEST_LENGTH];
    // readFully throws EOFException if fewer than 16 bytes remain, so a short record never yields
    // a partial key.
    in.readFully(digest);
    return new DigestKey(digest);
  }

  private Object readResolve() {
    return INSTANCE;
  }
}
