package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.ImageSet;
import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.Request;
import com.weldezo.is.ps.provider.defs.ModifierEnum;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells a pipeline of the items of a set, image or video. The items of the requested record itself
 * go to the pipeline as they are; a set that is an entry of a media set goes as a set, its items
 * between beginSet and endSet.
 */
public final class MediaSetPipelineProcessor {
    private MediaSetPipelineProcessor() {
    }

    /**
     * @param isMediaSet whether the image is an entry of a media set; it goes as an item either way
     */
    public static void processImage(@NotNull Request request, @NotNull FvctxNode pipeline, @Nullable ImageSetItem swatch,
                                    boolean isMediaSet) throws IZoomException {
        pipeline.image(request.getGlobalAttributes().getOrDie(ModifierEnum.I_NET_PATH), request, null, swatch);
    }

    public static void processSingleVideo(@NotNull MediaSetVideoEntry videoEntry, @NotNull FvctxNode pipeline,
                                          @Nullable ImageSetItem swatch) throws IZoomException {
        pipeline.video(getName(videoEntry), videoEntry, swatch);
    }

    /**
     * Tells of the videos of the requested video set.
     */
    public static void processOuterVideoSet(@NotNull List<MediaSetVideoEntry> videoEntries, @NotNull FvctxNode pipeline) throws IZoomException {
        for (MediaSetVideoEntry videoEntry : videoEntries) {
            pipeline.video(getName(videoEntry), videoEntry, null);
        }
    }

    public static void processVideoSetAsMediaSetItem(@NotNull MediaSetItemType videoSetType, @NotNull List<MediaSetVideoEntry> videoEntries,
                                                     @NotNull FvctxNode pipeline, @NotNull String recordName, @Nullable ImageSetItem swatch,
                                                     @NotNull MediaSetMetaData metaData) throws IZoomException {
        pipeline.beginSet(videoSetType, recordName, swatch, metaData);
        processOuterVideoSet(videoEntries, pipeline);
        pipeline.endSet();
    }

    /**
     * @param setType     the kind of the set
     * @param itemType    the kind of the set as an item
     * @param isMediaSet  whether the set is an entry of a media set, and so goes as a set
     * @param isNestedSet whether the set is an item of another set, and so goes as a set
     * @param recordName  the set's name, when it goes as a set
     * @param metaData    the set's meta data, when it goes as a set
     */
    public static void processImageSet(@NotNull ImageSet imageSet, @NotNull FvctxNode pipeline, @NotNull MediaSetSetType setType,
                                       @NotNull MediaSetItemType itemType, @Nullable ImageSetItem swatch, boolean isMediaSet,
                                       boolean isNestedSet, @NotNull String recordName, @NotNull MediaSetMetaData metaData) throws IZoomException {
        assert MediaSetSetType.convertSetToItemType(setType) == itemType;
        boolean asSet = isMediaSet || isNestedSet;
        if (asSet) {
            pipeline.beginSet(itemType, recordName, swatch, metaData);
        }
        for (ImageSetItem item : imageSet.getItems()) {
            pipeline.image(item.getPath(), null, null, item.getSwatch());
        }
        if (asSet) {
            pipeline.endSet();
        }
    }

    @NotNull
    private static String getName(@NotNull MediaSetVideoEntry videoEntry) {
        return videoEntry.getRequest().getGlobalAttributes().getOrDie(ModifierEnum.I_NET_PATH);
    }
}
