package com.weldezo.is.sleng;

import com.weldezo.is.util.SizeInt;

import org.jetbrains.annotations.NotNull;

/**
 * The frame an FXG document is rendered into.
 */
public final class FXGContext {
    @NotNull
    private final SizeInt size;

    public FXGContext(@NotNull SizeInt size) {
        this.size = size;
    }

    @NotNull
    public SizeInt getSize() {
        return size;
    }
}
