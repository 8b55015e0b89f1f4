package com.weldezo.is.sleng;

/**
 * Colour quantization of output images: the number of colours and whether to dither.
 */
public final class QuantizeSpec {
    private final int colors;

    private final boolean dither;

    public QuantizeSpec(int colors, boolean dither) {
        this.colors = colors;
        this.dither = dither;
    }

    public int getColors() {
        return colors;
    }

    public boolean isDither() {
        return dither;
    }
}
