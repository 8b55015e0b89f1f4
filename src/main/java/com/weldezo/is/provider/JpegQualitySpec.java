/*
 * Holds one JPEG quality number. The constructor is private, so instances come only from the
 * static factory, which stores the number unchanged; it never changes afterwards.
 */
package com.weldezo.is.provider;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * The JPEG quality, 1 to 100, a catalog gives its responses.
 */
public final class JpegQualitySpec implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int quality;

    private JpegQualitySpec(int quality) {
        this.quality = quality;
    }

    @NotNull
    public static JpegQualitySpec jpegQualitySpec(int quality) {
        return new JpegQualitySpec(quality);
    }

    public int getQuality() {
        return quality;
    }
}
