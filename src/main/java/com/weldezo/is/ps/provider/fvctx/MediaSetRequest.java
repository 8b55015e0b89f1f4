package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.ImageSet;
import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.Request;
import com.weldezo.is.ps.provider.ResourceAccessor;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.util.error.ApplicationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A media set request resolved against the catalog: the kind of set its record holds, and the
 * set's items, videos or media set entries, each with its own request.
 */
public final class MediaSetRequest {
    @NotNull
    private final Request request;
    @NotNull
    private final MediaSetSetType setType;
    @NotNull
    private final ImageSet imageSet;
    @NotNull
    private final List<MediaSetVideoEntry> videoEntries;
    @NotNull
    private final List<MediaSetEntry> mediaSetEntries;

    private MediaSetRequest(@NotNull Request request, @NotNull MediaSetSetType setType, @NotNull ImageSet imageSet,
                            @NotNull List<MediaSetVideoEntry> videoEntries, @NotNull List<MediaSetEntry> mediaSetEntries) {
        this.request = request;
        this.setType = setType;
        this.imageSet = imageSet;
        this.videoEntries = videoEntries;
        this.mediaSetEntries = mediaSetEntries;
    }

    /**
     * Reads the set the request's record holds: its kind from the AssetType catalog value and its
     * items from the ImageSet catalog value. A set listing no items is EMPTY.
     *
     * @throws IZoomException UNKNOWN_SET_TYPE when the record names an asset type that is not known,
     *                        or a media set lists a media set
     * @throws ApplicationException when a record the set lists can not be looked up
     */
    @NotNull
    public static MediaSetRequest createMediaSetRequest(@NotNull Request request, @NotNull FvctxRequestBuilder requestBuilder,
                                                        @NotNull ResourceAccessor resourceAccessor) throws ApplicationException {
        MediaSetSetType setType = getSetType(request);
        List<ImageSetItem> items = getItems(request);
        if (items.isEmpty() && setType != MediaSetSetType.IMG && setType != MediaSetSetType.VIDEO && setType != MediaSetSetType.STATIC) {
            setType = MediaSetSetType.EMPTY;
        }
        Catalog catalog = request.getRecord().getCatalog();
        List<MediaSetVideoEntry> videoEntries = Collections.emptyList();
        List<MediaSetEntry> mediaSetEntries = new ArrayList<MediaSetEntry>();
        switch (setType) {
        case VIDEO:
        case STATIC:
        case VIDEO_SET:
        case VIDEO_GROUP:
            videoEntries = getVideoEntries(request, setType, items, requestBuilder, resourceAccessor, catalog);
            break;
        case MEDIA_SET:
            for (ImageSetItem item : items) {
                Request entryRequest = requestBuilder.createRequest(request, resourceAccessor.getRecord(catalog, item.getPath()), item.getPath());
                MediaSetSetType entryType = getSetType(entryRequest);
                List<ImageSetItem> entryItems = getItems(entryRequest);
                if (entryType == MediaSetSetType.MEDIA_SET) {
                    throw new IZoomException(IZoomException.UNKNOWN_SET_TYPE, "media set " + item.getPath() + " in a media set", null);
                }
                MediaSetItemType itemType = MediaSetSetType.convertSetToItemType(entryType);
                mediaSetEntries.add(new MediaSetEntry(itemType, entryRequest, new ImageSet(entryItems),
                                                      getVideoEntries(entryRequest, entryType, entryItems, requestBuilder, resourceAccessor,
                                                                      entryRequest.getRecord().getCatalog()),
                                                      item.getSwatch()));
            }
            break;
        default:
            break;
        }
        return new MediaSetRequest(request, setType, new ImageSet(items), videoEntries, mediaSetEntries);
    }

    @NotNull
    private static MediaSetSetType getSetType(@NotNull Request request) throws IZoomException {
        String assetType = request.getCatalogValue(ModifierEnum.I_ASSET_TYPE);
        if (assetType.isEmpty()) {
            return request.getCatalogValue(ModifierEnum.I_IMAGE_SET).isDefined() ? MediaSetSetType.UNKNOWN : MediaSetSetType.IMG;
        }
        MediaSetSetType setType = MediaSetSetType.fromAssetType(assetType);
        if (setType == null) {
            throw new IZoomException(IZoomException.UNKNOWN_SET_TYPE, "unknown set type " + assetType + " of "
                                     + request.getGlobalAttributes().getOrDie(ModifierEnum.I_NET_PATH), null);
        }
        return setType;
    }

    @NotNull
    private static List<ImageSetItem> getItems(@NotNull Request request) {
        return ImageSet.parseImageSet(request.getCatalogValue(ModifierEnum.I_IMAGE_SET).getOrElse("")).getItems();
    }

    /**
     * @return the record itself for a video or static record, the records the set lists for a
     *         video set or group, and none for other kinds
     */
    @NotNull
    private static List<MediaSetVideoEntry> getVideoEntries(@NotNull Request request, @NotNull MediaSetSetType setType,
                                                            @NotNull List<ImageSetItem> items, @NotNull FvctxRequestBuilder requestBuilder,
                                                            @NotNull ResourceAccessor resourceAccessor, @NotNull Catalog catalog) throws ApplicationException {
        List<MediaSetVideoEntry> entries = new ArrayList<MediaSetVideoEntry>();
        if (setType == MediaSetSetType.VIDEO || setType == MediaSetSetType.STATIC) {
            entries.add(new MediaSetVideoEntry(MediaSetSetType.convertSetToItemType(setType), request));
        } else if (setType == MediaSetSetType.VIDEO_SET || setType == MediaSetSetType.VIDEO_GROUP) {
            for (ImageSetItem item : items) {
                Request videoRequest = requestBuilder.createRequest(request, resourceAccessor.getRecord(catalog, item.getPath()), item.getPath());
                MediaSetSetType videoType = getSetType(videoRequest);
                entries.add(new MediaSetVideoEntry(videoType == MediaSetSetType.STATIC ? MediaSetItemType.STATIC : MediaSetItemType.VIDEO, videoRequest));
            }
        }
        return entries;
    }

    @NotNull
    public Request getRequest() {
        return request;
    }

    @NotNull
    public MediaSetSetType getSetType() {
        return setType;
    }

    /**
     * @return whether the record holds one of the image set kinds
     */
    public boolean isImageSet() {
        return setType == MediaSetSetType.IMG_SET || setType == MediaSetSetType.SPIN || setType == MediaSetSetType.ECAT
               || setType == MediaSetSetType.UNKNOWN;
    }

    /**
     * @return the items the record's set lists (none for an image or a video)
     */
    @NotNull
    public ImageSet getImageSet() {
        return imageSet;
    }

    @NotNull
    public List<MediaSetVideoEntry> getVideoEntries() {
        return videoEntries;
    }

    @NotNull
    public List<MediaSetEntry> getMediaSetEntries() {
        return mediaSetEntries;
    }
}
