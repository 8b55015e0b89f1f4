/*
 * An anchor of a given width and height with an svgId string, encoded as three fields in that
 * order.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorSvg.
 */
public class IppImageAnchorSvg extends IppImageAnchor {
    public IppImageAnchorSvg(int width, int height, String svgId) {
        super(width, height, svgId);
    }

    public int width() {
        return (Integer) fields[0];
    }

    public int height() {
        return (Integer) fields[1];
    }

    public String svgId() {
        return (String) fields[2];
    }
}
