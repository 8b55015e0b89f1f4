package com.weldezo.is.util.text.coders;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Encodes a path for use in a URL path: '/' and the unreserved characters of RFC 3986 stay, every
 * other byte of the UTF-8 form becomes %XX.
 */
public final class NetPathCoder {
  private static final NetPathCoder INSTANCE = new NetPathCoder();
  private static final String KEEP = "/-._~";

  @NotNull
  public static NetPathCoder netPathCoder() {
    return INSTANCE;
  }

  private NetPathCoder() {
  }

  @NotNull
  public String encode(@NotNull String path) {
    final StringBuilder result = new StringBuilder(path.length());
    for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
      final char c = (char) (b & 0xFF);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0) {
        result.append(c);
      } else {
        result.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
              .append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
      }
    }
    return result.toString();
  }
}
