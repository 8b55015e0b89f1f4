package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;

/**
 * Checked numeric conversions
 */
public final class ConversionUtil {
  private ConversionUtil() {
  }

  /**
   * @throws ArithmeticException if value does not fit into an int
   */
  public static int toInt(long value) {
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      throw new ArithmeticException("Value out of int range: " + value);
    }
    return (int) value;
  }

  /**
   * @throws ArithmeticException if value does not fit into a byte
   */
  public static byte toByte(int value) {
    if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
      throw new ArithmeticException("Value out of byte range: " + value);
    }
    return (byte) value;
  }

  /**
   * @throws ArithmeticException if the rounded up value does not fit into an int
   */
  public static int ceilToInt(double value) {
    final double result = Math.ceil(value);
    if (!(result >= Integer.MIN_VALUE && result <= Integer.MAX_VALUE)) {
      throw new ArithmeticException("Value out of int range: " + value);
    }
    return (int) result;
  }

  /**
   * Rounds both coordinates to the nearest int (halves round up).
   */
  @NotNull
  public static LocationInt roundToInt(@NotNull Location location) {
    return LocationInt.locationInt(toInt(Math.round(location.x)), toInt(Math.round(location.y)));
  }
}
