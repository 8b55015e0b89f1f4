package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A stage of the media set pipeline. It is told of the response's items in order, sets as a
 * beginSet ... endSet bracket around their items, and hands on what it keeps to the next stage.
 * This base hands on everything.
 */
public abstract class FvctxNode {
    @Nullable
    private final FvctxNode next;

    /**
     * @param next the stage to hand on to; null only for a last stage, which overrides every method
     */
    protected FvctxNode(@Nullable FvctxNode next) {
        this.next = next;
    }

    public void beginSet(@NotNull MediaSetItemType type, @NotNull String name, @Nullable ImageSetItem swatch,
                         @NotNull MediaSetMetaData metaData) throws IZoomException {
        next.beginSet(type, name, swatch, metaData);
    }

    public void endSet() throws IZoomException {
        next.endSet();
    }

    /**
     * @param request the image's request; null until a stage has looked the image up
     * @param props   the image's props; null until a stage has built them
     */
    public void image(@NotNull String name, @Nullable Request request, @Nullable FvctxImageProps props,
                      @Nullable ImageSetItem swatch) throws IZoomException {
        next.image(name, request, props, swatch);
    }

    public void video(@NotNull String name, @NotNull MediaSetVideoEntry entry, @Nullable ImageSetItem swatch) throws IZoomException {
        next.video(name, entry, swatch);
    }
}
