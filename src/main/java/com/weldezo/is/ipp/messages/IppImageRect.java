/*
 * Pairs an IppRect with an IppRaster; both are nested values, encoded and rebuilt recursively.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageRect.
 */
public class IppImageRect extends IppValue {
    public IppImageRect(IppRect rect, IppRaster raster) {
        super(rect, raster);
    }

    public IppRect rect() {
        return (IppRect) fields[0];
    }

    public IppRaster raster() {
        return (IppRaster) fields[1];
    }
}
