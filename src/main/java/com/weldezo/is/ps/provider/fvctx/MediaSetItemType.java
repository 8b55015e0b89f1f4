package com.weldezo.is.ps.provider.fvctx;

import org.jetbrains.annotations.NotNull;

/**
 * Kinds of the items of a media set response: an image, a video or a set of them.
 */
public enum MediaSetItemType {
    IMG_SET,
    SPIN,
    ECAT,
    UNKNOWN,
    IMG,
    VIDEO_SET,
    VIDEO_GROUP,
    VIDEO,
    STATIC;

    @NotNull
    public static MediaSetSetType convertItemToSetType(@NotNull MediaSetItemType itemType) {
        return MediaSetSetType.valueOf(itemType.name());
    }
}
