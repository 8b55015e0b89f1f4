package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Drops the sets nested deeper than the limit, with all they hold. Items of the response itself
 * are at depth 0, the items of a set among them at depth 1, and so on.
 */
public class FvctxNodeNestingLimiter extends FvctxNode {
    private final int nestingLimit;
    private int depth;

    public FvctxNodeNestingLimiter(int nestingLimit, @NotNull FvctxNode next) {
        super(next);
        this.nestingLimit = nestingLimit;
    }

    @Override
    public void beginSet(@NotNull MediaSetItemType type, @NotNull String name, @Nullable ImageSetItem swatch,
                         @NotNull MediaSetMetaData metaData) throws IZoomException {
        depth++;
        if (depth <= nestingLimit) {
            super.beginSet(type, name, swatch, metaData);
        }
    }

    @Override
    public void endSet() throws IZoomException {
        if (depth <= nestingLimit) {
            super.endSet();
        }
        depth--;
    }

    @Override
    public void image(@NotNull String name, @Nullable Request request, @Nullable FvctxImageProps props,
                      @Nullable ImageSetItem swatch) throws IZoomException {
        if (depth <= nestingLimit) {
            super.image(name, request, props, swatch);
        }
    }

    @Override
    public void video(@NotNull String name, @NotNull MediaSetVideoEntry entry, @Nullable ImageSetItem swatch) throws IZoomException {
        if (depth <= nestingLimit) {
            super.video(name, entry, swatch);
        }
    }
}
