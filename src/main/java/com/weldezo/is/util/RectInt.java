/*
 * An immutable integer rectangle, created only through rectInt; two rectangles are equal when
 * origin and size all match, and the hash folds the fields in the order x, y, width, height.
 */
package com.weldezo.is.util;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Rectangle in ints: origin x, y and width, height
 */
public final class RectInt implements Serializable {
  private static final long serialVersionUID = 1L;

  public final int x;
  public final int y;
  public final int width;
  public final int height;

  @NotNull
  public static RectInt rectInt(int x, int y, int width, int height) {
    return new RectInt(x, y, width, height);
  }

  /**
   * Values are kept as given, so a negative width or height is stored unchanged.
   */
  private RectInt(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof RectInt)) return false;
    RectInt other = (RectInt) obj;
    return x == other.x && y == other.y && width == other.width && height == other.height;
  }

  @Override
  public int hashCode() {
    // For (1,2 3x4): 31*(31*(31*1+2)+3)+4 = 31*1026+4 = 31810; overflow wraps silently.
    return 31 * (31 * (31 * x + y) + width) + height;
  }

  @Override
  public String toString() {
    // Prints, for example, (1,2 3x4).
    return "(" + x + ',' + y + ' ' + width + 'x' + height + ')';
  }
}
