package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;

/**
 * Range of long values from and to, both inclusive, for example a byte range of a file.
 */
public final class LongRange {
  public final long from;
  public final long to;

  /**
   * @throws IllegalArgumentException if to is less than from - 1 (to = from - 1 is the empty range)
   */
  @NotNull
  public static LongRange longRange(long from, long to) {
    if (to < from - 1) {
      throw new IllegalArgumentException("Invalid range " + from + "-" + to);
    }
    return new LongRange(from, to);
  }

  private LongRange(long from, long to) {
    this.from = from;
    this.to = to;
  }

  /**
   * @return the number of values in the range
   */
  public long length() {
    return to - from + 1;
  }

  @Override
  public String toString() {
    return from + "-" + to;
  }
}
