/*
 * An anchor of a given width and height with one IppPixel, which is encoded as a value nested
 * inside this one.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorSolid.
 */
public class IppImageAnchorSolid extends IppImageAnchor {
    public IppImageAnchorSolid(int width, int height, IppPixel pixel) {
        super(width, height, pixel);
    }

    public int width() {
        return (Integer) fields[0];
    }

    public int height() {
        return (Integer) fields[1];
    }

    public IppPixel pixel() {
        return (IppPixel) fields[2];
    }
}
