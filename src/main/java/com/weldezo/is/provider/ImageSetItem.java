package com.weldezo.is.provider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One item of an image set: the path of a record, and the swatch shown for it, if any.
 */
public final class ImageSetItem {
    @NotNull
    private final String path;
    @Nullable
    private final ImageSetItem swatch;

    public ImageSetItem(@NotNull String path, @Nullable ImageSetItem swatch) {
        this.path = path;
        this.swatch = swatch;
    }

    @NotNull
    public String getPath() {
        return path;
    }

    @Nullable
    public ImageSetItem getSwatch() {
        return swatch;
    }
}
