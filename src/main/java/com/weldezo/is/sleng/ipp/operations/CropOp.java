/*
 * Turns the crop into one ReqImageOpCrop on the state's view; ViewOp.execute sends it and returns
 * the cropped view's new state.
 */
package com.weldezo.is.sleng.ipp.operations;

import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.ipp.messages.ReqImageOpCrop;
import com.weldezo.is.sleng.Color;
import com.weldezo.is.sleng.ipp.Util;
import com.weldezo.is.util.Rect;

import org.jetbrains.annotations.NotNull;

/**
 * Crops a view to a rect in its buffer coordinates; parts outside the buffer get the fill colour.
 */
public final class CropOp extends ViewOp {
    @NotNull
    private final ImageState state;

    @NotNull
    private final Rect rect;

    @NotNull
    private final Color fill;

    private final boolean subPixel;

    public CropOp(@NotNull ImageState state, @NotNull Rect bufferRect, @NotNull Color fill, boolean subPixel) {
        this.state = state;
        this.rect = bufferRect;
        this.fill = fill;
        this.subPixel = subPixel;
    }

    @Override
    @NotNull
    protected OutMessage request() {
        // Util.toIppPixel multiplies each component and alpha by 255 and rounds, so an alpha of
        // 0.5 becomes round(127.5) = 128.
        return new ReqImageOpCrop(0, state.getViewId(), rect.x, rect.y, rect.width, rect.height, Util.toIppPixel(fill),
                                  subPixel, 0);
    }
}
