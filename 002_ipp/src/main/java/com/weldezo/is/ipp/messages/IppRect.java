package com.weldezo.is.ipp.messages;

/**
 * IPP value IppRect.
 */
public class IppRect extends IppValue {
    public IppRect(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    public int x() {
        return (Integer) f[0];
    }

    public int y() {
        return (Integer) f[1];
    }

    public int w() {
        return (Integer) f[2];
    }

    public int h() {
        return (Integer) f[3];
    }
}
