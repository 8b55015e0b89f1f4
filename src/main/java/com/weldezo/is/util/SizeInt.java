/*
 * An immutable integer width and height, with a test of whether a double Size fits inside it.
 */
package com.weldezo.is.util;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Width and height in ints
 */
public final class SizeInt implements Serializable {
  private static final long serialVersionUID = 1L;

  public final int width;
  public final int height;

  public SizeInt(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * @return whether size fits into this size in both dimensions
   */
  public boolean contains(@NotNull Size size) {
    // Both dimensions must fit, with the edges inclusive: 10x20 contains 10.0x5.5 but not
    // 10.5x1.0. A NaN dimension never fits, because every comparison with NaN is false.
    return size.width <= width && size.height <= height;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof SizeInt)) return false;
    SizeInt other = (SizeInt) obj;
    return width == other.width && height == other.height;
  }

  @Override
  public int hashCode() {
    // For example, 3x4 hashes to 31*3+4 = 97.
    return 31 * width + height;
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}
