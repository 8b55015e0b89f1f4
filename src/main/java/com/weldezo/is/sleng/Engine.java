/*
 * Runs sleng instructions as a stack machine. The open calls push a layer made by the factory, and
 * most instructions work on the top layer only. merge and mask pop the top layer and apply it to
 * the layer beneath it. output, quantize, digimarc and renderState draw nothing; they only record
 * settings for later. createImageAccess pops the final layer and applies those settings to it, and
 * dispose frees any layers still on the stack.
 */
package com.weldezo.is.sleng;

import com.weldezo.is.sleng.ipp.ir.IppRenderState;
import com.weldezo.is.sleng.ir.RenderMaskEnum;
import com.weldezo.is.sleng.ir.RenderState;
import com.weldezo.is.util.Size;
import com.weldezo.is.util.SizeInt;
import com.weldezo.is.util.callbacks.Option;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs sleng instructions on a stack of layers opened through a layer factory; the top layer at the end is
 * the result.
 */
public class Engine implements Sleng {
    @NotNull
    private final LayerFactory factory;

    @NotNull
    private final FXGServer fxgServer;

    /**
     * Only CacheEnum.ON lets cache instructions run; OFF or null makes them do nothing.
     */
    @Nullable
    private final CacheEnum cacheSetting;

    /**
     * Used as a stack: push, peek and pop all work on the head, so the head is the current layer.
     */
    @NotNull
    private final Deque<Layer> layers = new ArrayDeque<Layer>();

    /**
     * Stays null until output is called. createImageAccess checks it to choose between the plain
     * image and the image with output settings.
     */
    @Nullable
    private ViewProps viewProps;

    /**
     * This and the next fields are read only in the output branch of createImageAccess. They keep
     * their defaults (0, NONE, false) until output sets them.
     */
    private int jpegSize;

    @NotNull
    private JpegProgressiveScanEnum progressiveScanType = JpegProgressiveScanEnum.NONE;

    private boolean colormapped;

    /**
     * This and the two digimarc fields stay null unless quantize or digimarc is called, and are
     * passed on as null otherwise.
     */
    @Nullable
    private QuantizeSpec quantizeSpec;

    @Nullable
    private DigimarcId digimarcId;

    @Nullable
    private DigimarcInfo digimarcInfo;

    /**
     * Stays none unless renderState is called. Each renderState call replaces the value set by the
     * call before it.
     */
    @NotNull
    private Option<RenderState> renderState = Option.none();

    public Engine(@NotNull LayerFactory factory, @NotNull FXGServer fxgServer, @Nullable CacheEnum cacheSetting) {
        this.factory = factory;
        this.fxgServer = fxgServer;
        this.cacheSetting = cacheSetting;
    }

    /**
     * Takes the top layer off the stack and returns its image, with the output settings if any were given;
     * the image stays valid after {@link #dispose}.
     */
    @NotNull
    public ImageAccess createImageAccess() throws ImageAccessException {
        // Popping means the result layer is no longer on the stack, so dispose does not reach it.
        // An empty stack throws error 12 from top.
        Layer result = pop();
        if (viewProps == null) {
            return result.getImageAccess();
        }
        // This branch passes the output settings together with whatever quantize, digimarc and
        // renderState recorded, in any order they were called before this point.
        return result.getImageAccess(viewProps, jpegSize, progressiveScanType, colormapped, digimarcId, digimarcInfo,
                                     quantizeSpec, renderState);
    }

    /**
     * Disposes the layers left on the stack.
     */
    public void dispose() {
        // Pops and disposes from the top down until the stack is empty. A second call finds the
        // stack empty and does nothing.
        while (!layers.isEmpty()) {
            layers.pop().dispose();
        }
    }

    @NotNull
    private Layer top() throws ImageAccessException {
        // ArrayDeque.peek returns null on an empty deque rather than throwing. That null is turned
        // into ImageAccessException code 12, so an instruction with no open layer fails as an
        // image error.
        Layer top = layers.peek();
        if (top == null) {
            throw new ImageAccessException(12, "Sleng instruction without a layer", null);
        }
        return top;
    }

    @NotNull
    private Layer pop() throws ImageAccessException {
        // top is called before pop so that an empty stack throws ImageAccessException, not the
        // NoSuchElementException that ArrayDeque.pop would throw.
        Layer layer = top();
        layers.pop();
        return layer;
    }

    @Override
    public void openImage(@NotNull String imageName, boolean vignette) throws ImageAccessException {
        layers.push(factory.createImageLayer(imageName, vignette));
    }

    @Override
    public void openSolid(int width, int height, @NotNull ColorSpec color) throws ImageAccessException {
        layers.push(factory.createSolidLayer(width, height, color));
    }

    @Override
    public void openSvg(int width, int height, @NotNull String svgId, @NotNull byte[] document, double xScale,
                        double yScale) throws ImageAccessException {
        layers.push(factory.createSvgLayer(width, height, svgId, document, xScale, yScale));
    }

    @Override
    public void openFxg(@NotNull String url, @NotNull String id, int width, int height,
                        @NotNull ColorSpaceEnum colorSpace) throws ImageAccessException {
        layers.push(factory.createFxgLayer(new FXGContext(new SizeInt(width, height)), url, id,
                                           new ColorSpace(colorSpace)));
    }

    @Override
    public void duplicate() throws ImageAccessException {
        // Pushes the copy on top of the original. Later instructions change the copy, and the
        // original stays below it for a later merge or mask.
        layers.push(top().duplicate());
    }

    @Override
    public void disposeLayer() throws ImageAccessException {
        pop().dispose();
    }

    @Override
    public void merge(@NotNull MergeOrderEnum order, @NotNull BlendModeEnum blend, boolean subpixel)
            throws ImageAccessException {
        // With the stack [A, B] and B on top, B is popped and merged into A, then disposed, which
        // leaves [A]. If B was the only layer, top throws, but finally still disposes B, so the
        // stack ends empty.
        Layer layer = pop();
        try {
            top().merge(layer, order, blend, subpixel);
        } finally {
            layer.dispose();
        }
    }

    @Override
    public void mask(boolean invert) throws ImageAccessException {
        // The popped top layer is the mask and the layer beneath it is masked. The finally
        // disposes the mask even when masking throws or no layer is left beneath it.
        Layer mask = pop();
        try {
            top().mask(mask, invert);
        } finally {
            mask.dispose();
        }
    }

    @Override
    public void addHotSpot(@NotNull HotSpot hotSpot) throws ImageAccessException {
        top().addHotSpot(hotSpot);
    }

    @Override
    public void setFillColor(@NotNull Color color) throws ImageAccessException {
        top().setFillColor(color);
    }

    @Override
    public void setBufferOffset(double x, double y) throws ImageAccessException {
        // The two coordinates are packed into one Size, the form the layer's setBufferOffset
        // takes.
        top().setBufferOffset(Size.size(x, y));
    }

    @Override
    public void move(double x, double y) throws ImageAccessException {
        top().move(x, y);
    }

    @Override
    public void crop(double x, double y, double width, double height, boolean subPixel) throws ImageAccessException {
        top().crop(x, y, width, height, subPixel);
    }

    @Override
    public void cropToContent() throws ImageAccessException {
        top().cropToContent();
    }

    @Override
    public void scale(double xFactor, double yFactor, @NotNull ResamplingModeEnum resMode, double prefilter)
            throws ImageAccessException {
        top().scale(xFactor, yFactor, resMode, prefilter);
    }

    @Override
    public void rotate(double angle, @NotNull ResamplingModeEnum resMode) throws ImageAccessException {
        top().rotate(angle, resMode);
    }

    @Override
    public void affine(double a, double b, double c, double d, double tx, double ty, @NotNull ResamplingModeEnum resMode)
            throws ImageAccessException {
        top().affine(a, b, c, d, tx, ty, resMode);
    }

    @Override
    public void perspective(@NotNull PerspectiveQuad quad, @NotNull String renderSettings, boolean allowPrescaling)
            throws ImageAccessException {
        top().perspective(quad, renderSettings, allowPrescaling);
    }

    @Override
    public void extractAlpha() throws ImageAccessException {
        top().extractAlpha();
    }

    @Override
    public void removeAlpha() throws ImageAccessException {
        top().removeAlpha();
    }

    @Override
    public void blur(double radius) throws ImageAccessException {
        top().blur(radius);
    }

    @Override
    public void addNoise(int amount, @NotNull NoiseDistributionEnum distribution, boolean grayscale)
            throws ImageAccessException {
        top().addNoise(amount, distribution, grayscale);
    }

    @Override
    public void dilate(double radius) throws ImageAccessException {
        top().dilate(radius);
    }

    @Override
    public void dilateMask(double radius, boolean useSameRadiusAtAllScales) throws ImageAccessException {
        top().dilateMask(radius, useSameRadiusAtAllScales);
    }

    @Override
    public void sharpen(double radius) throws ImageAccessException {
        top().sharpen(radius);
    }

    @Override
    public void unsharpMask(double amount, double radius, double threshold, boolean lightnessOnly,
                            boolean useSameParametersAtAllScales) throws ImageAccessException {
        top().unsharpMask(amount, radius, threshold, lightnessOnly, useSameParametersAtAllScales);
    }

    @Override
    public void blurSharpen(double blurSharpen) throws ImageAccessException {
        top().blurSharpen(blurSharpen);
    }

    @Override
    public void colorBalance(double red, double green, double blue, boolean preserveLuminosity)
            throws ImageAccessException {
        top().colorBalance(red, green, blue, preserveLuminosity);
    }

    @Override
    public void colorize2(@NotNull Color color) throws ImageAccessException {
        top().colorize2(color);
    }

    @Override
    public void colorize(@NotNull Color color, boolean adjustBrightness, double contrast) throws ImageAccessException {
        top().colorize(color, adjustBrightness, contrast);
    }

    @Override
    public void brightnessContrast(double brightness, double contrast) throws ImageAccessException {
        top().brightnessContrast(brightness, contrast);
    }

    @Override
    public void contrast(double contrast) throws ImageAccessException {
        top().contrast(contrast);
    }

    @Override
    public void hls(double hue, double lightness, double saturation) throws ImageAccessException {
        top().hls(hue, lightness, saturation);
    }

    @Override
    public void opacity(double amount) throws ImageAccessException {
        top().opacity(amount);
    }

    @Override
    public void invert(@NotNull CompEnum component) throws ImageAccessException {
        top().invert(component);
    }

    @Override
    public void clip(@NotNull String path, boolean invert, double xScale, double yScale) throws ImageAccessException {
        top().clip(path, invert, xScale, yScale);
    }

    @Override
    public void clipNamedPath(@NotNull NamedPaths namedPaths, boolean invert) throws ImageAccessException {
        top().clipNamedPath(namedPaths, invert);
    }

    @Override
    public void cropNamedPath(@NotNull NamedPaths namedPaths) throws ImageAccessException {
        top().cropNamedPath(namedPaths);
    }

    @Override
    public void setProfile(@NotNull String profilePath) throws ImageAccessException {
        top().setProfile(profilePath);
    }

    @Override
    public void associateProfile() throws ImageAccessException {
        top().associateProfile();
    }

    @Override
    public void colorConvert(@NotNull String dstProfilePath, @NotNull ColorConvertOptions options)
            throws ImageAccessException {
        top().colorConvert(dstProfilePath, options);
    }

    @Override
    public void colorConvert(@NotNull ColorSpaceEnum colorSpace) throws ImageAccessException {
        top().colorConvert(colorSpace);
    }

    @Override
    public void setResolution(double resolution) throws ImageAccessException {
        top().setResolution(resolution);
    }

    @Override
    public void cache(@NotNull byte[] embedCode, @NotNull CacheStorageEnum storage, boolean cachePyramidLevels)
            throws ImageAccessException {
        // When caching is not ON, the instruction is skipped without error and the top layer is
        // never looked up. An empty stack therefore goes unnoticed here.
        if (cacheSetting == CacheEnum.ON) {
            top().cache(embedCode, storage, cachePyramidLevels, fxgServer);
        }
    }

    @Override
    public void irApplyRenderState(int renderStateId, @NotNull Option<String> selectedObject, double width, double height,
                                   @NotNull Option<String> camera, @NotNull Option<RenderMaskEnum> mask)
            throws ImageAccessException {
        // Applies a render state to the top layer at once. renderState below only stores one,
        // which createImageAccess applies at output.
        top().irApplyRenderState(new IppRenderState(renderStateId, selectedObject), width, height, camera, mask);
    }

    @Override
    public void output(@NotNull ViewProps viewProps, int jpegSize, @NotNull JpegProgressiveScanEnum progressiveScanType,
                       boolean colormapped) {
        // Each later output call overwrites all four settings, so only the last call before
        // createImageAccess takes effect.
        this.viewProps = viewProps;
        this.jpegSize = jpegSize;
        this.progressiveScanType = progressiveScanType;
        this.colormapped = colormapped;
    }

    @Override
    public void quantize(@NotNull QuantizeSpec quantizeSpec) {
        // Only the last quantize call before createImageAccess is used.
        this.quantizeSpec = quantizeSpec;
    }

    @Override
    public void digimarc(@NotNull DigimarcId digimarcId, @NotNull DigimarcInfo digimarcInfo) {
        // The id and the info are always set together, so each is null only when the other is.
        this.digimarcId = digimarcId;
        this.digimarcInfo = digimarcInfo;
    }

    @Override
    public void renderState(int renderStateId, @NotNull Option<String> selectedObject) {
        // Wrapped in Option.some, so the stored render state is no longer none and
        // createImageAccess passes it to the result layer.
        this.renderState = Option.<RenderState>some(new IppRenderState(renderStateId, selectedObject));
    }
}
