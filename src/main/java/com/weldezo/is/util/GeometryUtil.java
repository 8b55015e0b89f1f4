/*
 * Maps lists of Location points, either through an AWT affine transform or by a fixed offset. Each
 * call returns a new list in the same order and leaves the input list unchanged.
 */
package com.weldezo.is.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class GeometryUtil {
    private GeometryUtil() {
    }

    /**
     * @return the points mapped by the transform
     */
    @NotNull
    public static List<Location> transform(@NotNull AffineTransform transform, @NotNull List<Location> points) {
        List<Location> result = new ArrayList<Location>(points.size());
        for (Location point : points) {
            // A null destination makes AWT allocate a new Point2D for each point.
            Point2D mapped = transform.transform(new Point2D.Double(point.x, point.y), null);
            result.add(new Location(mapped.getX(), mapped.getY()));
        }
        return result;
    }

    /**
     * @return the points shifted by offset
     */
    @NotNull
    public static List<Location> translate(@NotNull Size offset, @NotNull List<Location> points) {
        List<Location> result = new ArrayList<Location>(points.size());
        for (Location point : points) {
            // Location.add moves by the offset's width and height, so an offset of 5 by -2 moves
            // (1,1) to (6,-1).
            result.add(point.add(offset));
        }
        return result;
    }
}
