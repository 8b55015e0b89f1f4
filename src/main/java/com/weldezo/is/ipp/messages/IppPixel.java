/*
 * A pixel type together with an int array of values.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppPixel.
 */
public class IppPixel extends IppValue {
    public IppPixel(int pixelType, int[] values) {
        super(pixelType, values);
    }

    public int pixelType() {
        return (Integer) fields[0];
    }

    public int[] values() {
        // This comes back as int[] because the decoder maps the written "int" component type to
        // the primitive class.
        return (int[]) fields[1];
    }
}
