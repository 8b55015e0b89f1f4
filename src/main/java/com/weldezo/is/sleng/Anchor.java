package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * An image the engine opens: its path (a file, "./sc-storage:/..." or "/jcr-storage:/...") and whether it is
 * a vignette.
 */
public final class Anchor {
    @NotNull
    private final String path;

    private final boolean vignette;

    public Anchor(@NotNull String path, boolean vignette) {
        this.path = path;
        this.vignette = vignette;
    }

    @NotNull
    public String getPath() {
        return path;
    }

    public boolean isVignette() {
        return vignette;
    }

    @Override
    public String toString() {
        return path;
    }
}
