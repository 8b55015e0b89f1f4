package com.weldezo.is.util;

/**
 * A width and height; see the nested implementations for the precision.
 */
public abstract class Dimension2D {
  /**
   * A width and height in double precision.
   */
  public static class Double extends Dimension2D {
    public final double width;
    public final double height;

    public Double(double width, double height) {
      this.width = width;
      this.height = height;
    }
  }
}
