package com.weldezo.is.sleng;

/**
 * Colour spaces of images and colours, with their number of colour components.
 */
public enum ColorSpaceEnum {
    GRAY(1),
    RGB(3),
    CMYK(4);

    private final int componentCount;

    ColorSpaceEnum(int componentCount) {
        this.componentCount = componentCount;
    }

    public int getComponentCount() {
        return componentCount;
    }
}
