/*
 * Holds the paths of a font's files and its version time; the factory unwraps Scala options into
 * nullable fields, and the fields never change after construction.
 */
package com.weldezo.is.catalog.service.schema;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the files of a catalog font are. The fields are stored as they are.
 */
public final class FontSpec {
    @NotNull
    public final String fontPath;
    @Nullable
    public final String metricsPath;
    @Nullable
    public final String kerningPath;
    /**
     * The publisher's version time; null if unknown.
     */
    @Nullable
    public final Long lastModified;

    /**
     * Only fontPath is required; lastModified is a boxed Long so that an absent time can be stored
     * as null.
     */
    @NotNull
    public static FontSpec fontSpec(@NotNull String fontPath, @NotNull scala.Option<String> metricsPath, @NotNull scala.Option<String> kerningPath, @NotNull scala.Option<Long> lastModified) {
        // Each absent option becomes null, and a present one gives its content; for example,
        // kerningPath None gives a null kerningPath.
        return new FontSpec(fontPath, metricsPath.isDefined() ? metricsPath.get() : null, kerningPath.isDefined() ? kerningPath.get() : null, lastModified.isDefined() ? lastModified.get() : null);
    }

    private FontSpec(@NotNull String fontPath, @Nullable String metricsPath, @Nullable String kerningPath, @Nullable Long lastModified) {
        this.fontPath = fontPath;
        this.metricsPath = metricsPath;
        this.kerningPath = kerningPath;
        this.lastModified = lastModified;
    }
}
