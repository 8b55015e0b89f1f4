/*
 * An IppRect with a double scale; the scale travels as a D value and unboxes back in the accessor.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageRectAddr.
 */
public class IppImageRectAddr extends IppValue {
    public IppImageRectAddr(IppRect rect, double scale) {
        super(rect, scale);
    }

    public IppRect rect() {
        return (IppRect) fields[0];
    }

    public double scale() {
        return (Double) fields[1];
    }
}
