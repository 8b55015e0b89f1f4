package com.weldezo.is.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * MD5 digests (16 bytes) for cache keys and signatures.
 */
public final class Digest {
  private Digest() {
  }

  @NotNull
  public static MessageDigest createMessageDigest() {
    try {
      return MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform provides MD5.
      throw new AssertionError(e);
    }
  }

  /**
   * Adds a string to the digest. Each string is preceded by its length, so ("ab","c") and
   * ("a","bc") give different digests; null is added as length -1.
   */
  public static void updateDigest(@NotNull MessageDigest digest, @Nullable String value) {
    final byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    final int length = value == null ? -1 : bytes.length;
    digest.update(new byte[]{(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length});
    digest.update(bytes);
  }

  /**
   * @return the digest bytes as lower case hex text
   */
  @NotNull
  public static String createSignature(@NotNull byte[] digest) {
    return ArrayUtil.toHexString(digest);
  }
}
