/*
 * Width, height and channel-count ints with a byte array of data; the array is written as one
 * length-prefixed B block, not element by element.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppRaster.
 */
public class IppRaster extends IppValue {
    public IppRaster(int width, int height, int channels, byte[] data) {
        super(width, height, channels, data);
    }

    public int width() {
        return (Integer) fields[0];
    }

    public int height() {
        return (Integer) fields[1];
    }

    public int channels() {
        return (Integer) fields[2];
    }

    public byte[] data() {
        return (byte[]) fields[3];
    }
}
