package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * How a rendered view is written: the output file format (jpeg, png, tiff ...).
 */
public final class ViewProps {
    @NotNull
    private final String format;

    public ViewProps(@NotNull String format) {
        this.format = format;
    }

    @NotNull
    public String getFormat() {
        return format;
    }
}
