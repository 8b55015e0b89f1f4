package com.weldezo.is.sleng.ipp;

import com.weldezo.is.sleng.BlendModeEnum;
import com.weldezo.is.sleng.HotSpot;
import com.weldezo.is.sleng.Layer;
import com.weldezo.is.sleng.MergeOrderEnum;
import com.weldezo.is.util.Rect;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A geometry-only layer that keeps its hot spots; a merged layer's hot spots join this layer's, and a
 * duplicate starts with a copy of them.
 */
class HotSpotLayer extends RectLayer {
    @NotNull
    private final List<HotSpot> hotSpots = new ArrayList<HotSpot>();

    HotSpotLayer(@NotNull Rect rect) {
        super(rect);
    }

    @Override
    @NotNull
    public Layer duplicate() {
        HotSpotLayer copy = new HotSpotLayer(getRect());
        copy.hotSpots.addAll(hotSpots);
        return copy;
    }

    @Override
    public void addHotSpot(@NotNull HotSpot hotSpot) {
        hotSpots.add(hotSpot);
    }

    @Override
    @NotNull
    public List<HotSpot> getHotSpots() {
        return hotSpots;
    }

    @Override
    public void merge(@NotNull Layer layer, @NotNull MergeOrderEnum order, @NotNull BlendModeEnum blend, boolean subpixel) {
        hotSpots.addAll(layer.getHotSpots());
    }
}
