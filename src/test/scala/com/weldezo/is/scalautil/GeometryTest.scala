/*
 * Checks that each geometry companion both builds a value and takes it apart in a pattern with its
 * fields in order, and that Rect builds a com.weldezo.is.util.Rect.
 */
package com.weldezo.is.scalautil

import org.junit.Assert._
import org.junit.Test

class GeometryTest {
  @Test def companionsBuildAndMatchTheUtilTypes() {
    val Size(w, h) = Size(2.5, 4)
    val SizeInt(wi, hi) = SizeInt(3, 5)
    val Location(x, y) = Location(1.5, -2)
    val LocationInt(xi, yi) = LocationInt(7, 8)
    val Rect(rx, ry, rw, rh) = Rect(1, 2, 3, 4)
    val RectInt(ix, iy, iw, ih) = RectInt(5, 6, 7, 8)
    assertEquals(List(2.5, 4.0, 1.5, -2.0, 1.0, 2.0, 3.0, 4.0), List(w, h, x, y, rx, ry, rw, rh))
    assertEquals(List(3, 5, 7, 8, 5, 6, 7, 8), List(wi, hi, xi, yi, ix, iy, iw, ih))
    assertTrue(Rect(1, 2, 3, 4).isInstanceOf[com.weldezo.is.util.Rect])
  }
}
