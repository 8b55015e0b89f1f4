package com.weldezo.is.ipp.messages;

/**
 * IPP value IppRaster.
 */
public class IppRaster extends IppValue {
    public IppRaster(int width, int height, int channels, byte[] data) {
        super(width, height, channels, data);
    }

    public int width() {
        return (Integer) f[0];
    }

    public int height() {
        return (Integer) f[1];
    }

    public int channels() {
        return (Integer) f[2];
    }

    public byte[] data() {
        return (byte[]) f[3];
    }
}
