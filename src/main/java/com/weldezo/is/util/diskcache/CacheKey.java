package com.weldezo.is.util.diskcache;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a cache entry by a message digest of everything the entry depends on.
 */
public interface CacheKey extends Serializable {
  @NotNull
  byte[] getDigest();

  /**
   * @return the digest as lower case hex text; it names the entry's file and its cache server path
   */
  @NotNull
  String getBase16Digest();
}
