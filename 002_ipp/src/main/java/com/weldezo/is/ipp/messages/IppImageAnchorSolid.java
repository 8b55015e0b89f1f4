package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorSolid.
 */
public class IppImageAnchorSolid extends IppImageAnchor {
    public IppImageAnchorSolid(int width, int height, IppPixel pixel) {
        super(width, height, pixel);
    }

    public int width() {
        return (Integer) f[0];
    }

    public int height() {
        return (Integer) f[1];
    }

    public IppPixel pixel() {
        return (IppPixel) f[2];
    }
}
