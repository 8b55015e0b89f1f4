package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;

/**
 * Array utility methods
 */
public final class ArrayUtil {
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  private ArrayUtil() {
  }

  /**
   * @return the number of elements of array that equal value
   */
  public static int count(@NotNull boolean[] array, boolean value) {
    int result = 0;
    for (boolean b : array) {
      if (b == value) {
        result++;
      }
    }
    return result;
  }

  /**
   * @return two lower case hex digits per byte, for example {1, -1} gives "01ff"
   */
  @NotNull
  public static String toHexString(@NotNull byte[] bytes) {
    final char[] result = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; i++) {
      result[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0xF];
      result[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xF];
    }
    return new String(result);
  }
}
