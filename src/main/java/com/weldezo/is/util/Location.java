/*
 * Immutable double-precision point with offset arithmetic and value equality.
 */
package com.weldezo.is.util;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Point in doubles
 */
public final class Location implements Serializable {
  private static final long serialVersionUID = 1L;

  public final double x;
  public final double y;

  public Location(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /**
   * @return this location moved by the width and height of offset
   */
  @NotNull
  public Location add(@NotNull Size offset) {
    // Returns a new instance and leaves this one unchanged.
    return new Location(x + offset.width, y + offset.height);
  }

  @NotNull
  public Location subtract(@NotNull Location other) {
    return new Location(x - other.x, y - other.y);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Location)) return false;
    Location other = (Location) obj;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
    // Double.hashCode, so equal locations always hash alike.
    return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
  }

  @Override
  public int hashCode() {
    return 31 * Double.hashCode(x) + Double.hashCode(y);
  }

  @Override
  public String toString() {
    return "(" + x + ',' + y + ')';
  }
}
