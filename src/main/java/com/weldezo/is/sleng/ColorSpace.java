package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * The colour space a rendered document (FXG) is created in.
 */
public final class ColorSpace {
    @NotNull
    private final ColorSpaceEnum colorModel;

    public ColorSpace(@NotNull ColorSpaceEnum colorModel) {
        this.colorModel = colorModel;
    }

    @NotNull
    public ColorSpaceEnum getColorModel() {
        return colorModel;
    }
}
