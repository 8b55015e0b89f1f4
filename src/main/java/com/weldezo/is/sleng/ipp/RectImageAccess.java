package com.weldezo.is.sleng.ipp;

import com.weldezo.is.sleng.HotSpot;
import com.weldezo.is.sleng.ImageAccess;
import com.weldezo.is.util.SizeInt;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The result of a geometry-only layer: the size the image would have, and the hot spots placed on it.
 */
public final class RectImageAccess implements ImageAccess {
    @NotNull
    private final SizeInt size;

    @NotNull
    private final List<HotSpot> hotSpots;

    RectImageAccess(@NotNull SizeInt size, @NotNull List<HotSpot> hotSpots) {
        this.size = size;
        this.hotSpots = hotSpots;
    }

    @Override
    @NotNull
    public SizeInt getSize() {
        return size;
    }

    @NotNull
    public List<HotSpot> getHotSpots() {
        return hotSpots;
    }

    @Override
    public void dispose() {
    }
}
