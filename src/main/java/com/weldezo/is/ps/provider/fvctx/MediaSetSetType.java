package com.weldezo.is.ps.provider.fvctx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a media set request's record holds, read from the record's AssetType catalog value.
 */
public enum MediaSetSetType {
    /** a set whose definition lists no items */
    EMPTY(null),
    IMG_SET("ImageSet"),
    SPIN("SpinSet"),
    ECAT("eCatalog"),
    /** a set definition on a record that names no asset type */
    UNKNOWN(null),
    IMG("Image"),
    VIDEO_SET("VideoSet"),
    VIDEO_GROUP("VideoGroup"),
    VIDEO("Video"),
    STATIC("Static"),
    MEDIA_SET("MediaSet");

    /**
     * The AssetType value of records of this type; null for the types no record names.
     */
    @Nullable
    private final String assetType;

    MediaSetSetType(@Nullable String assetType) {
        this.assetType = assetType;
    }

    /**
     * @return the type the asset type names (without regard to case), or null when it names none
     */
    @Nullable
    public static MediaSetSetType fromAssetType(@NotNull String assetType) {
        for (MediaSetSetType type : values()) {
            if (type.assetType != null && type.assetType.equalsIgnoreCase(assetType)) {
                return type;
            }
        }
        return null;
    }

    /**
     * @throws IllegalArgumentException for EMPTY and MEDIA_SET, which are never items
     */
    @NotNull
    public static MediaSetItemType convertSetToItemType(@NotNull MediaSetSetType setType) {
        return MediaSetItemType.valueOf(setType.name());
    }
}
