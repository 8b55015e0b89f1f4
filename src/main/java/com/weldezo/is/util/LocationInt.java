/*
 * An immutable integer point, created only through locationInt, with value equality on both
 * coordinates so it can serve as a hash key.
 */
package com.weldezo.is.util;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Point in ints
 */
public final class LocationInt implements Serializable {
  private static final long serialVersionUID = 1L;

  public final int x;
  public final int y;

  @NotNull
  public static LocationInt locationInt(int x, int y) {
    return new LocationInt(x, y);
  }

  private LocationInt(int x, int y) {
    this.x = x;
    this.y = y;
  }

  @NotNull
  public LocationInt subtract(@NotNull LocationInt other) {
    // Each coordinate is subtracted as an int, so results beyond the int range wrap around; (5,3)
    // minus (2,7) gives (3,-4).
    return new LocationInt(x - other.x, y - other.y);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof LocationInt)) return false;
    LocationInt other = (LocationInt) obj;
    return x == other.x && y == other.y;
  }

  @Override
  public int hashCode() {
    // (1,2) and (0,33) both hash to 33, but equal points always share a hash.
    return 31 * x + y;
  }

  @Override
  public String toString() {
    return "(" + x + ',' + y + ')';
  }
}
