package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.ImageSet;
import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.ps.provider.Request;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One entry of a media set: an image, an image set or a video (set), with the swatch the media
 * set shows for it.
 */
public final class MediaSetEntry {
    @NotNull
    private final MediaSetItemType itemType;
    @NotNull
    private final Request request;
    @NotNull
    private final ImageSet imageSet;
    @NotNull
    private final List<MediaSetVideoEntry> videoEntries;
    @Nullable
    private final ImageSetItem swatch;

    public MediaSetEntry(@NotNull MediaSetItemType itemType, @NotNull Request request, @NotNull ImageSet imageSet,
                         @NotNull List<MediaSetVideoEntry> videoEntries, @Nullable ImageSetItem swatch) {
        this.itemType = itemType;
        this.request = request;
        this.imageSet = imageSet;
        this.videoEntries = videoEntries;
        this.swatch = swatch;
    }

    @NotNull
    public MediaSetItemType getItemType() {
        return itemType;
    }

    @NotNull
    public Request getRequest() {
        return request;
    }

    /**
     * @return the items the entry's record lists (none for an image or a video)
     */
    @NotNull
    public ImageSet getImageSet() {
        return imageSet;
    }

    /**
     * @return the entry's videos, for the video kinds; empty for the others
     */
    @NotNull
    public List<MediaSetVideoEntry> getVideoEntries() {
        return videoEntries;
    }

    @Nullable
    public ImageSetItem getSwatch() {
        return swatch;
    }

    /**
     * @return whether the entry's set is written into the media set rather than kept in a record of
     *         its own; never, as media set definitions list records only
     */
    public boolean isInLineSet() {
        return false;
    }
}
