package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A colour with the path of the ICC profile it is given in, if any.
 */
public final class ColorSpec {
    @NotNull
    private final Color color;

    @Nullable
    private final String profile;

    public ColorSpec(@NotNull Color color, @Nullable String profile) {
        this.color = color;
        this.profile = profile;
    }

    @NotNull
    public Color getColor() {
        return color;
    }

    @Nullable
    public String getProfile() {
        return profile;
    }
}
