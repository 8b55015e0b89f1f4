package com.weldezo.is.util.diskcache;

import com.weldezo.is.util.ArrayUtil;
import com.weldezo.is.util.text.ParsingException;

import java.security.MessageDigest;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * A cache key holding an MD5 digest (16 bytes).
 */
public final class DigestKey implements CacheKey {
  private static final long serialVersionUID = 1L;

  static final int DIGEST_LENGTH = 16;

  @NotNull
  private final byte[] digest;

  DigestKey(@NotNull byte[] digest) {
    this.digest = digest;
  }

  /**
   * @return the key of the digest computed so far; the digest is reset
   */
  @NotNull
  public static CacheKey createDigestKey(@NotNull MessageDigest digest) {
    return new DigestKey(digest.digest());
  }

  /**
   * @param base16Digest 32 lower case hex digits, as returned by getBase16Digest
   * @throws ParsingException code 4 if the text is not such a digest
   */
  @NotNull
  public static CacheKey createDigestKeyFromBase16Digest(@NotNull String base16Digest) throws ParsingException {
    if (!base16Digest.matches("[0-9a-f]{" + 2 * DIGEST_LENGTH + "}")) {
      throw new ParsingException(4, "not a cache key digest: " + base16Digest, null);
    }
    final byte[] digest = new byte[DIGEST_LENGTH];
    for (int i = 0; i < DIGEST_LENGTH; i++) {
      digest[i] = (byte) Integer.parseInt(base16Digest.substring(2 * i, 2 * i + 2), 16);
    }
    return new DigestKey(digest);
  }

  @Override
  @NotNull
  public byte[] getDigest() {
    return digest.clone();
  }

  @Override
  @NotNull
  public String getBase16Digest() {
    return ArrayUtil.toHexString(digest);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof DigestKey && Arrays.equals(digest, ((DigestKey) o).digest);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(digest);
  }

  @Override
  public String toString() {
    return getBase16Digest();
  }
}
