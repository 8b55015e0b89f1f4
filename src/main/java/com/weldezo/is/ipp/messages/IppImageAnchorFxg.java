/*
 * An anchor with width, height and pixel type ints plus signature and URL strings, encoded as five
 * fields in that order.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorFxg.
 */
public class IppImageAnchorFxg extends IppImageAnchor {
    public IppImageAnchorFxg(int width, int height, int pixelType, String signature, String url) {
        // The order of these arguments fixes both the wire order and each accessor's index.
        super(width, height, pixelType, signature, url);
    }

    public int width() {
        return (Integer) fields[0];
    }

    public int height() {
        return (Integer) fields[1];
    }

    public int pixelType() {
        return (Integer) fields[2];
    }

    public String signature() {
        return (String) fields[3];
    }

    public String url() {
        return (String) fields[4];
    }
}
