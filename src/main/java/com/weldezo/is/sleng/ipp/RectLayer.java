/*
 * Stands in for a pixel layer when only the geometry of a result is needed, keeping one rect that
 * move, crop, scale, rotate, affine, perspective and irApplyRenderState replace. Pixel, colour,
 * alpha, clip and cache operations are empty, so the rect passes through them unchanged.
 * getImageAccess turns the rect into a whole-pixel size and attaches getHotSpots, which subclasses
 * such as HotSpotLayer override to keep the spots this class drops.
 */
package com.weldezo.is.sleng.ipp;

import com.weldezo.is.sleng.BlendModeEnum;
import com.weldezo.is.sleng.CacheStorageEnum;
import com.weldezo.is.sleng.Color;
import com.weldezo.is.sleng.ColorConvertOptions;
import com.weldezo.is.sleng.ColorProfileInfo;
import com.weldezo.is.sleng.ColorSpaceEnum;
import com.weldezo.is.sleng.CompEnum;
import com.weldezo.is.sleng.DigimarcId;
import com.weldezo.is.sleng.DigimarcInfo;
import com.weldezo.is.sleng.FXGServer;
import com.weldezo.is.sleng.HotSpot;
import com.weldezo.is.sleng.ImageAccess;
import com.weldezo.is.sleng.JpegProgressiveScanEnum;
import com.weldezo.is.sleng.Layer;
import com.weldezo.is.sleng.MergeOrderEnum;
import com.weldezo.is.sleng.NamedPaths;
import com.weldezo.is.sleng.NoiseDistributionEnum;
import com.weldezo.is.sleng.PerspectiveQuad;
import com.weldezo.is.sleng.QuantizeSpec;
import com.weldezo.is.sleng.ResamplingModeEnum;
import com.weldezo.is.sleng.ViewProps;
import com.weldezo.is.sleng.ir.RenderMaskEnum;
import com.weldezo.is.sleng.ir.RenderState;
import com.weldezo.is.util.GeometryUtil;
import com.weldezo.is.util.Rect;
import com.weldezo.is.util.Size;
import com.weldezo.is.util.SizeInt;
import com.weldezo.is.util.callbacks.Option;

import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A layer without pixels: it follows the geometry operations to work out the rect of the result, and
 * ignores the operations that only change pixels. Its image access has the size of the rect, rounded up, and
 * the layer's hot spots.
 */
class RectLayer implements Layer {
    /**
     * Reassigned by each geometry operation rather than changed in place; each new value comes
     * from a Rect method or factory.
     */
    @NotNull
    private Rect rect;

    RectLayer(@NotNull Rect rect) {
        this.rect = rect;
    }

    @Override
    @NotNull
    public Layer duplicate() {
        // The copy starts with the same rect and, like the original, has no hot spots.
        return new RectLayer(rect);
    }

    @Override
    public void dispose() {
    }

    /**
     * Hot spots are dropped here, and getHotSpots always returns an empty list, so only a subclass
     * that overrides both keeps them.
     */
    @Override
    public void addHotSpot(@NotNull HotSpot hotSpot) {
    }

    @Override
    @NotNull
    public List<HotSpot> getHotSpots() {
        return Collections.emptyList();
    }

    @Override
    public void setFillColor(@NotNull Color color) {
    }

    @Override
    public void setBufferOffset(@NotNull Size bufferOffset) {
    }

    @Override
    public void move(double x, double y) {
        rect = rect.move(x, y);
    }

    @Override
    @NotNull
    public Rect getRect() {
        return rect;
    }

    @Override
    @NotNull
    public Rect getImageRect() {
        return rect;
    }

    @Override
    @NotNull
    public Rect getPaintedRect() {
        return rect;
    }

    @Override
    @NotNull
    public ImageAccess getImageAccess() {
        // Width and height are each rounded up, so a rect of 10.2 by 5.0 gives a size of 11 by 5.
        // getHotSpots is called through dynamic dispatch, so a subclass's spots appear here.
        return new RectImageAccess(new SizeInt((int) Math.ceil(rect.width), (int) Math.ceil(rect.height)), getHotSpots());
    }

    @Override
    @NotNull
    public ImageAccess getImageAccess(@NotNull ViewProps viewProps, int jpegSize, JpegProgressiveScanEnum progressiveScanType,
                                      boolean doColormapped, @Nullable DigimarcId digimarcId,
                                      @Nullable DigimarcInfo digimarcInfo, @Nullable QuantizeSpec quantizeSpec,
                                      @NotNull Option<RenderState> renderState) {
        // The output format, JPEG, Digimarc, quantize and render-state settings have no effect on
        // a layer without pixels.
        return getImageAccess();
    }

    @Override
    public void extractAlpha() {
    }

    @Override
    public void removeAlpha() {
    }

    @Override
    public void crop(double x, double y, double width, double height, boolean subPixel) {
        // The crop replaces the rect with the given one rather than intersecting the two. Cropping
        // a rect at 0,0 of 10 by 10 to 5,5 of 20 by 20 gives 5,5 of 20 by 20, and subPixel is
        // ignored.
        rect = Rect.rect(x, y, width, height);
    }

    @Override
    public void blur(double radius) {
    }

    @Override
    public void addNoise(int amount, @NotNull NoiseDistributionEnum distribution, boolean grayscale) {
    }

    @Override
    public void dilate(double radius) {
    }

    @Override
    public void dilateMask(double radius, boolean useSameRadiusAtAllScales) {
    }

    @Override
    public void cache(@NotNull byte[] embedCode, @NotNull CacheStorageEnum cacheStorage, boolean cachePyramidLevels,
                      @NotNull FXGServer fxgServer) {
    }

    @Override
    public void colorBalance(double red, double green, double blue, boolean preserveLuminosity) {
    }

    @Override
    public void colorize2(@NotNull Color color) {
    }

    @Override
    public void colorize(@NotNull Color color, boolean adjustBrightness, double contrast) {
    }

    @Override
    public void brightnessContrast(double brightness, double contrast) {
    }

    @Override
    public void contrast(double contrast) {
    }

    @Override
    public void blurSharpen(double blurSharpen) {
    }

    @Override
    public void hls(double hue, double lightness, double saturation) {
    }

    @Override
    public void opacity(double amount) {
    }

    @Override
    public void invert(@NotNull CompEnum component) {
    }

    @Override
    public void mask(@NotNull Layer layer, boolean invert) {
    }

    @Override
    public void sharpen(double radius) {
    }

    @Override
    public void unsharpMask(double amount, double radius, double threshold, boolean lightnessOnly,
                            boolean useSameParametersAtAllScales) {
    }

    /**
     * Merging leaves this layer's rect unchanged, whatever the other layer's size.
     */
    @Override
    public void merge(@NotNull Layer layer, @NotNull MergeOrderEnum order, @NotNull BlendModeEnum blend, boolean subpixel) {
    }

    @Override
    public void scale(double xFactor, double yFactor, @NotNull ResamplingModeEnum resMode, double prefilter) {
        // The resampling mode and prefilter do not matter for geometry; only the factors reach the
        // rect.
        rect = rect.scale(xFactor, yFactor);
    }

    @Override
    public void rotate(double angle, @NotNull ResamplingModeEnum resMode) {
        // The angle is in degrees, and the rotation is about the origin, not the rect's centre. A
        // positive 90 maps the corner (10,0) to (0,10) and the corner (10,5) to (-5,10).
        transform(AffineTransform.getRotateInstance(Math.toRadians(angle)));
    }

    @Override
    public void affine(double a, double b, double c, double d, double tx, double ty, @NotNull ResamplingModeEnum resMode) {
        transform(new AffineTransform(a, b, c, d, tx, ty));
    }

    private void transform(AffineTransform transform) {
        // All four vertices are transformed, a new rect is built from the resulting points, and
        // that rect is rounded with ceil; rotate and affine both take this path.
        rect = Rect.rect(GeometryUtil.transform(transform, rect.vertices())).ceil();
    }

    @Override
    public void perspective(@NotNull PerspectiveQuad quad, @NotNull String renderSettings, boolean allowPrescaling) {
        // The quad's points alone define the new rect; the old rect, the render settings and the
        // prescaling flag play no part.
        rect = Rect.rect(quad.getPoints());
    }

    @Override
    public void setProfile(@NotNull String profilePath) {
    }

    @Override
    @NotNull
    public ColorSpaceEnum getColorSpace() {
        // Always RGB, because setProfile and both colorConvert methods record nothing.
        return ColorSpaceEnum.RGB;
    }

    @Override
    public void colorConvert(@NotNull String dstProfilePath, @NotNull ColorConvertOptions colorConvertOptions) {
    }

    @Override
    public void associateProfile() {
    }

    @Override
    @NotNull
    public ColorProfileInfo getProfileInfo() {
        // A new info is built on each call from the RGB colour space, with null for the two middle
        // arguments and false for the last.
        return new ColorProfileInfo(getColorSpace(), null, null, false);
    }

    @Override
    public void colorConvert(@NotNull ColorSpaceEnum colorSpace) {
    }

    @Override
    public void setResolution(double resolution) {
    }

    @Override
    public void clip(@NotNull String path, boolean invert, double xScale, double yScale) {
    }

    @Override
    public void clipNamedPath(@NotNull NamedPaths namedPaths, boolean invert) {
    }

    @Override
    public void cropNamedPath(@NotNull NamedPaths namedPaths) {
    }

    @Override
    public void cropToContent() {
    }

    @Override
    public void irApplyRenderState(@NotNull RenderState renderState, double width, double height,
                                   @NotNull Option<String> camera, @NotNull Option<RenderMaskEnum> mask) {
        // The rect is placed at the origin with the requested size, which drops any offset the
        // earlier rect had; the camera and the mask are ignored.
        rect = Rect.rect(0.0, 0.0, width, height);
    }
}
