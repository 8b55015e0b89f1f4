/*
 * Gives the util geometry types aliases in scalautil and adds companion objects, so callers can
 * build them and match on them without naming util. Each apply forwards to a constructor, or, for
 * LocationInt and RectInt, to a factory on the util companion. Each unapply always returns Some,
 * so a value of the type always matches its own pattern.
 */
package com.weldezo.is

package object scalautil {
  // size

  type Size = util.Size
  object Size extends Serializable {
    def apply(width: Double, height: Double): Size = new Size(width, height)
    /**
     * For example, `case Size(w, h)` binds w to width and h to height.
     */
    def unapply(size: Size): Some[(Double, Double)] = Some((size.width, size.height))
  }

  type SizeInt = util.SizeInt
  object SizeInt extends Serializable {
    def apply(width: Int, height: Int): SizeInt = new SizeInt(width, height)
    def unapply(size: SizeInt): Some[(Int, Int)] = Some((size.width, size.height))
  }

  // location

  type Location = util.Location
  object Location extends Serializable {
    def apply(x: Double, y: Double): Location = new Location(x, y)
    def unapply(location: Location): Some[(Double, Double)] = Some((location.x, location.y))
  }

  type LocationInt = util.LocationInt
  object LocationInt extends Serializable {
    /**
     * Built through the util.LocationInt.locationInt factory rather than with new.
     */
    def apply(x: Int, y: Int): LocationInt = util.LocationInt.locationInt(x, y)
    def unapply(location: LocationInt): Some[(Int, Int)] = Some((location.x, location.y))
  }

  // rect

  type Rect = util.Rect
  object Rect {
    def apply(x: Double, y: Double, width: Double, height: Double): Rect = new Rect(x, y, width, height)
    /**
     * Fields come out in the same x, y, width, height order that apply takes them.
     */
    def unapply(rect: Rect): Some[(Double, Double, Double, Double)] = Some((rect.x, rect.y, rect.width, rect.height))
  }

  type RectInt = util.RectInt
  object RectInt extends Serializable {
    def apply(x: Int, y: Int, width: Int, height: Int): RectInt = util.RectInt.rectInt(x, y, width, height)
    def unapply(rect: RectInt): Some[(Int, Int, Int, Int)] = Some((rect.x, rect.y, rect.width, rect.height))
  }
}
