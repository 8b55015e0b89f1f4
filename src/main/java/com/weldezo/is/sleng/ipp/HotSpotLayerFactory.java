package com.weldezo.is.sleng.ipp;

import com.weldezo.is.util.Rect;

import org.jetbrains.annotations.NotNull;

/**
 * Opens geometry-only layers that keep the hot spots placed on them.
 */
class HotSpotLayerFactory extends RectLayerFactory {
    HotSpotLayerFactory(@NotNull IppImageServer server, boolean needsImageServerAccess) {
        super(server, needsImageServerAccess);
    }

    @Override
    @NotNull
    RectLayer newLayer(@NotNull Rect rect) {
        return new HotSpotLayer(rect);
    }
}
