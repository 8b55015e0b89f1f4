package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * What is known of an ICC colour profile: its colour space, file path, description and digest (signature),
 * and whether it is embedded in an image.
 */
public final class ColorProfileInfo {
    @NotNull
    private final ColorSpaceEnum colorSpace;

    @Nullable
    private final String filePath;

    @Nullable
    private final String description;

    @Nullable
    private final String digest;

    private final boolean embedded;

    public ColorProfileInfo(@NotNull ColorSpaceEnum colorSpace, @Nullable String filePath, @Nullable String description,
                            @Nullable String digest, boolean embedded) {
        this.colorSpace = colorSpace;
        this.filePath = filePath;
        this.description = description;
        this.digest = digest;
        this.embedded = embedded;
    }

    public ColorProfileInfo(@NotNull ColorSpaceEnum colorSpace, @Nullable String description, @Nullable String digest,
                            boolean embedded) {
        this(colorSpace, null, description, digest, embedded);
    }

    @NotNull
    public ColorSpaceEnum getColorSpace() {
        return colorSpace;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getDigest() {
        return digest;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    /**
     * A profile is defined when it has a digest or a file path.
     */
    public boolean isDefined() {
        return digest != null || filePath != null;
    }

    /**
     * Profiles match when their digests are equal, or when either has no digest.
     */
    public boolean matches(@NotNull ColorProfileInfo other) {
        return digest == null || other.digest == null || digest.equals(other.digest);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColorProfileInfo)) {
            return false;
        }
        ColorProfileInfo other = (ColorProfileInfo) obj;
        return colorSpace == other.colorSpace && embedded == other.embedded && Objects.equals(filePath, other.filePath)
               && Objects.equals(description, other.description) && Objects.equals(digest, other.digest);
    }

    @Override
    public int hashCode() {
        return Objects.hash(colorSpace, filePath, description, digest, embedded);
    }

    @Override
    public String toString() {
        return "ColorProfileInfo[" + colorSpace + ", " + filePath + ", " + description + ", " + digest + ", "
               + (embedded ? "embedded" : "external") + ']';
    }
}
