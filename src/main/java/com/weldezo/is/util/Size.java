/*
 * An immutable width and height in doubles, built directly or from a SizeInt, with one shared zero
 * instance handed out by zeroSize.
 */
package com.weldezo.is.util;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Width and height in doubles
 */
public final class Size implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Every zeroSize call returns this instance, but equality compares values, so new Size(0.0, 0.0)
   * equals it too.
   */
  private static final Size ZERO = new Size(0.0, 0.0);

  public final double width;
  public final double height;

  public Size(double width, double height) {
    this.width = width;
    this.height = height;
  }

  @NotNull
  public static Size size(double width, double height) {
    return new Size(width, height);
  }

  @NotNull
  public static Size size(@NotNull SizeInt size) {
    // Each int widens to double exactly.
    return new Size(size.width, size.height);
  }

  @NotNull
  public static Size zeroSize() {
    return ZERO;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Size)) return false;
    Size other = (Size) obj;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
    // Double.hashCode, so equal sizes hash alike.
    return Double.compare(width, other.width) == 0 && Double.compare(height, other.height) == 0;
  }

  @Override
  public int hashCode() {
    return 31 * Double.hashCode(width) + Double.hashCode(height);
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}
