/*
 * Four ints x, y, w and h, kept and encoded in that order; the accessors read them back by index.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppRect.
 */
public class IppRect extends IppValue {
    public IppRect(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    public int x() {
        return (Integer) fields[0];
    }

    public int y() {
        return (Integer) fields[1];
    }

    public int w() {
        return (Integer) fields[2];
    }

    public int h() {
        return (Integer) fields[3];
    }
}
