package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorFxg.
 */
public class IppImageAnchorFxg extends IppImageAnchor {
    public IppImageAnchorFxg(int width, int height, int pixelType, String signature, String url) {
        super(width, height, pixelType, signature, url);
    }

    public int width() {
        return (Integer) f[0];
    }

    public int height() {
        return (Integer) f[1];
    }

    public int pixelType() {
        return (Integer) f[2];
    }

    public String signature() {
        return (String) f[3];
    }

    public String url() {
        return (String) f[4];
    }
}
