/*
 * Sits in the media set pipeline and keeps only the kinds its filter accepts, handing the rest of
 * the calls on unchanged. It counts depth inside a dropped set, so the dropped set's own endSet
 * calls are swallowed too.
 */
package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.ImageSetItem;
import com.weldezo.is.ps.provider.IZoomException;
import com.weldezo.is.ps.provider.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Drops the items, and the sets with all they hold, whose kind the filter does not accept.
 */
public class FvctxNodeFilter extends FvctxNode {
    @NotNull
    private final FvctxFilter filter;
    /**
     * Depth inside a dropped set; 0 when outside of any.
     */
    private int dropDepth;

    public FvctxNodeFilter(@NotNull FvctxFilter filter, @NotNull FvctxNode next) {
        super(next);
        this.filter = filter;
    }

    @Override
    public void beginSet(@NotNull MediaSetItemType type, @NotNull String name, @Nullable ImageSetItem swatch,
                         @NotNull MediaSetMetaData metaData) throws IZoomException {
        // Once inside a dropped set, every nested set counts, even an accepted kind, so each later
        // endSet pairs with its beginSet.
        if (dropDepth > 0 || !filter.accept(type)) {
            dropDepth++;
        } else {
            super.beginSet(type, name, swatch, metaData);
        }
    }

    @Override
    public void endSet() throws IZoomException {
        if (dropDepth > 0) {
            dropDepth--;
        } else {
            super.endSet();
        }
    }

    @Override
    public void image(@NotNull String name, @Nullable Request request, @Nullable FvctxImageProps props,
                      @Nullable ImageSetItem swatch) throws IZoomException {
        // Images are always checked as IMG, while a video is checked by its entry's own item type.
        if (dropDepth == 0 && filter.accept(MediaSetItemType.IMG)) {
            super.image(name, request, props, swatch);
        }
    }

    @Override
    public void video(@NotNull String name, @NotNull MediaSetVideoEntry entry, @Nullable ImageSetItem swatch) throws IZoomException {
        if (dropDepth == 0 && filter.accept(entry.getItemType())) {
            super.video(name, entry, swatch);
        }
    }
}
