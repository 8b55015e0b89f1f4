package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names images and videos by their record names instead of the net paths the set lists them by,
 * for clients that reach the catalog through a domain mapping.
 */
public class MediaSetNodeRecordNames extends FvctxNode {
    public MediaSetNodeRecordNames(@NotNull FvctxNode next) {
        super(next);
    }

    @Override
    public void image(@NotNull String name, @Nullable Request request, @Nullable FvctxImageProps props,
                      @Nullable ImageSetItem swatch) throws IZoomException {
        super.image(request != null ? request.getRecord().getName() : name, request, props, swatch);
    }

    @Override
    public void video(@NotNull String name, @NotNull MediaSetVideoEntry entry, @Nullable ImageSetItem swatch) throws IZoomException {
        super.video(entry.getRequest().getRecord().getName(), entry, swatch);
    }
}
