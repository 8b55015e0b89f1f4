/*
 * Creates a new Layer from an image name, a solid colour, an SVG document or an FXG URL.
 * ImageServer.getLayerFactory hands out these factories, and each method throws
 * ImageAccessException on failure.
 */
package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the layers the sleng engine works on.
 */
public interface LayerFactory {
    @NotNull
    Layer createImageLayer(@NotNull String imageName, boolean vignette) throws ImageAccessException;

    @NotNull
    Layer createSolidLayer(int width, int height, @NotNull ColorSpec color) throws ImageAccessException;

    @NotNull
    Layer createSvgLayer(int width, int height, @NotNull String svgId, @NotNull byte[] document, double xScale,
                         double yScale) throws ImageAccessException;

    /**
     * Takes an FXGContext for the frame size, where Sleng.openFxg takes a width and a height.
     */
    @NotNull
    Layer createFxgLayer(@NotNull FXGContext context, @NotNull String url, @NotNull String id,
                         @NotNull ColorSpace colorSpace) throws ImageAccessException;
}
