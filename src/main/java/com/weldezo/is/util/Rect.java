package com.weldezo.is.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Rectangle in doubles: origin x, y and width, height
 */
public final class Rect implements Serializable {
  private static final long serialVersionUID = 1L;

  private static final Rect EMPTY = new Rect(0.0, 0.0, 0.0, 0.0);

  public final double x;
  public final double y;
  public final double width;
  public final double height;

  public Rect(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  @NotNull
  public static Rect rect(double x, double y, double width, double height) {
    return new Rect(x, y, width, height);
  }

  /**
   * @return the rect at 0,0 with the given size
   */
  @NotNull
  public static Rect rect(@NotNull SizeInt size) {
    return new Rect(0.0, 0.0, size.width, size.height);
  }

  @NotNull
  public static Rect rect(@NotNull Location location, @NotNull Size size) {
    return new Rect(location.x, location.y, size.width, size.height);
  }

  /**
   * @return the bounding box of the points; the empty rect for no points
   */
  @NotNull
  public static Rect rect(@NotNull List<Location> points) {
    if (points.isEmpty()) {
      return EMPTY;
    }
    double xMin = Double.POSITIVE_INFINITY, yMin = Double.POSITIVE_INFINITY;
    double xMax = Double.NEGATIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
    for (Location p : points) {
      xMin = Math.min(xMin, p.x);
      yMin = Math.min(yMin, p.y);
      xMax = Math.max(xMax, p.x);
      yMax = Math.max(yMax, p.y);
    }
    return new Rect(xMin, yMin, xMax - xMin, yMax - yMin);
  }

  /**
   * @return the rect 0,0 with size 0x0
   */
  @NotNull
  public static Rect emptyRect() {
    return EMPTY;
  }

  @NotNull
  public Size size() {
    return new Size(width, height);
  }

  @NotNull
  public Location location() {
    return new Location(x, y);
  }

  /**
   * @return the four corners, clockwise from the origin: (x,y), (x+w,y), (x+w,y+h), (x,y+h)
   */
  @NotNull
  public List<Location> vertices() {
    return Arrays.asList(new Location(x, y), new Location(x + width, y),
                         new Location(x + width, y + height), new Location(x, y + height));
  }

  /**
   * @return this rect with its origin moved to x, y; the size stays
   */
  @NotNull
  public Rect move(double x, double y) {
    return new Rect(x, y, width, height);
  }

  /**
   * @return this rect shifted by dx, dy; the size stays
   */
  @NotNull
  public Rect translate(double dx, double dy) {
    return new Rect(x + dx, y + dy, width, height);
  }

  /**
   * Scales origin and size.
   */
  @NotNull
  public Rect scale(double factor) {
    return scale(factor, factor);
  }

  /**
   * Scales origin and size, horizontally by xFactor and vertically by yFactor.
   */
  @NotNull
  public Rect scale(double xFactor, double yFactor) {
    return new Rect(x * xFactor, y * yFactor, width * xFactor, height * yFactor);
  }

  /**
   * Rounds origin and size to the nearest whole numbers.
   */
  @NotNull
  public Rect round() {
    return new Rect(Math.round(x), Math.round(y), Math.round(width), Math.round(height));
  }

  /**
   * @return the smallest rect with whole-number edges that covers this rect
   */
  @NotNull
  public Rect ceil() {
    final double left = Math.floor(x);
    final double top = Math.floor(y);
    return new Rect(left, top, Math.ceil(x + width) - left, Math.ceil(y + height) - top);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Rect)) return false;
    Rect other = (Rect) obj;
    return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0
        && Double.compare(width, other.width) == 0 && Double.compare(height, other.height) == 0;
  }

  @Override
  public int hashCode() {
    return 31 * (31 * (31 * Double.hashCode(x) + Double.hashCode(y)) + Double.hashCode(width)) + Double.hashCode(height);
  }

  @Override
  public String toString() {
    return "(" + x + ',' + y + ' ' + width + 'x' + height + ')';
  }
}
