/*
 * Creates each kind of layer by having the server open a view for its source, whether a named
 * image, a solid colour, an SVG document or an FXG graphic. The resulting view is then wrapped in
 * an IppLayer tied to the same server.
 */
package com.weldezo.is.sleng.ipp;

import com.weldezo.is.sleng.ColorSpace;
import com.weldezo.is.sleng.ColorSpec;
import com.weldezo.is.sleng.FXGContext;
import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.Layer;
import com.weldezo.is.sleng.LayerFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Opens pixel layers, each on a view of the IPP server.
 */
class IppLayerFactory implements LayerFactory {
    @NotNull
    private final IppImageServer server;

    IppLayerFactory(@NotNull IppImageServer server) {
        this.server = server;
    }

    @Override
    @NotNull
    public Layer createImageLayer(@NotNull String imageName, boolean vignette) throws ImageAccessException {
        // An ImageAccessException from the server propagates before any layer is built, so a
        // failed open yields no layer.
        return new IppLayer(server, server.openImage(imageName, vignette));
    }

    @Override
    @NotNull
    public Layer createSolidLayer(int width, int height, @NotNull ColorSpec color) throws ImageAccessException {
        return new IppLayer(server, server.openSolid(width, height, color));
    }

    @Override
    @NotNull
    public Layer createSvgLayer(int width, int height, @NotNull String svgId, @NotNull byte[] document, double xScale,
                                double yScale) throws ImageAccessException {
        // The SVG bytes and the scale factors are passed to the server unchanged.
        return new IppLayer(server, server.openSvg(width, height, svgId, document, xScale, yScale));
    }

    @Override
    @NotNull
    public Layer createFxgLayer(@NotNull FXGContext context, @NotNull String url, @NotNull String id,
                                @NotNull ColorSpace colorSpace) throws ImageAccessException {
        return new IppLayer(server, server.openFxg(context, url, id, colorSpace));
    }
}
