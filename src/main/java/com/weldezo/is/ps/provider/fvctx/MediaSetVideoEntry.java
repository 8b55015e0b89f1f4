package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.ps.provider.Request;

import org.jetbrains.annotations.NotNull;

/**
 * A video (or static content) record of a media set request.
 */
public final class MediaSetVideoEntry {
    @NotNull
    private final MediaSetItemType itemType;
    @NotNull
    private final Request request;

    /**
     * @param itemType VIDEO or STATIC
     */
    public MediaSetVideoEntry(@NotNull MediaSetItemType itemType, @NotNull Request request) {
        this.itemType = itemType;
        this.request = request;
    }

    @NotNull
    public MediaSetItemType getItemType() {
        return itemType;
    }

    @NotNull
    public Request getRequest() {
        return request;
    }

    @NotNull
    public Catalog getCatalog() {
        return request.getRecord().getCatalog();
    }
}
