/*
 * Builds layers that carry only a bounding rect, all through newLayer, so placement and size can
 * be worked out without rendering. Image layers get their size from the image server's props for
 * the anchor, or an empty rect when server access is off. Solid and SVG layers span width by
 * height from the origin, and FXG layers take their rect from the context's size.
 */
package com.weldezo.is.sleng.ipp;

import com.weldezo.is.sleng.Anchor;
import com.weldezo.is.sleng.ColorSpace;
import com.weldezo.is.sleng.ColorSpec;
import com.weldezo.is.sleng.FXGContext;
import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.Layer;
import com.weldezo.is.sleng.LayerFactory;
import com.weldezo.is.util.Rect;

import java.awt.Dimension;

import org.jetbrains.annotations.NotNull;

/**
 * Opens geometry-only layers, which work out where the result lies without rendering pixels. Image sizes
 * come from the image server when it may be asked, and are empty otherwise.
 */
class RectLayerFactory implements LayerFactory {
    @NotNull
    private final IppImageServer server;

    /**
     * When false, createImageLayer never contacts the server, and image layers have no extent.
     */
    private final boolean needsImageServerAccess;

    RectLayerFactory(@NotNull IppImageServer server, boolean needsImageServerAccess) {
        this.server = server;
        this.needsImageServerAccess = needsImageServerAccess;
    }

    @NotNull
    RectLayer newLayer(@NotNull Rect rect) {
        return new RectLayer(rect);
    }

    @Override
    @NotNull
    public Layer createImageLayer(@NotNull String imageName, boolean vignette) throws ImageAccessException {
        // Skipping the lookup means this path does no server I/O and cannot throw; the empty rect
        // stands in for the unknown size.
        if (!needsImageServerAccess) {
            return newLayer(Rect.emptyRect());
        }
        // Any ImageAccessException from the props lookup propagates to the caller; an 800 by 600
        // image gives the rect (0, 0, 800, 600).
        Dimension size = server.getImageProps(new Anchor(imageName, vignette)).getSize();
        return newLayer(Rect.rect(0.0, 0.0, size.width, size.height));
    }

    @Override
    @NotNull
    public Layer createSolidLayer(int width, int height, @NotNull ColorSpec color) {
        // The colour does not affect geometry, so only width and height are used.
        return newLayer(Rect.rect(0.0, 0.0, width, height));
    }

    @Override
    @NotNull
    public Layer createSvgLayer(int width, int height, @NotNull String svgId, @NotNull byte[] document, double xScale,
                                double yScale) {
        // The SVG id, document and scale factors are ignored; the extent is just width by height
        // at the origin.
        return newLayer(Rect.rect(0.0, 0.0, width, height));
    }

    @Override
    @NotNull
    public Layer createFxgLayer(@NotNull FXGContext context, @NotNull String url, @NotNull String id,
                                @NotNull ColorSpace colorSpace) {
        return newLayer(Rect.rect(context.getSize()));
    }
}
