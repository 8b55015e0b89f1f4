/*
 * Represents an image layer whose pixels live in an image-server view (IppImageAccess), while this
 * object keeps the layer geometry on the client side. `rect` is the layer's rectangle in canvas
 * coordinates, and `bufferOffset` places the pixel buffer relative to that rectangle's origin.
 * Equal x/y scales are not sent at once but multiplied into `deferredScale`. `synch()` applies the
 * pending scale, and most pixel operations call it first. Operations either send a request message
 * for the view id through `imageAccess.applyOp`, or build an ImageState operation that
 * `imageServer` runs, storing the returned state back into `imageAccess`. Profile and colour-space
 * methods send their requests through `imageServer.applyOp(imageAccess, req)`.
 */
package com.weldezo.is.sleng.ipp;

import com.weldezo.is.ipp.messages.IppMat3x2;
import com.weldezo.is.ipp.messages.IppPixel;
import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.ipp.messages.ReqImageOpAddNoise;
import com.weldezo.is.ipp.messages.ReqImageOpAffine;
import com.weldezo.is.ipp.messages.ReqImageOpBlur;
import com.weldezo.is.ipp.messages.ReqImageOpBlurSharpen;
import com.weldezo.is.ipp.messages.ReqImageOpBrightnessContrast;
import com.weldezo.is.ipp.messages.ReqImageOpCache;
import com.weldezo.is.ipp.messages.ReqImageOpClipNamedPath;
import com.weldezo.is.ipp.messages.ReqImageOpClipPath;
import com.weldezo.is.ipp.messages.ReqImageOpColorBalance;
import com.weldezo.is.ipp.messages.ReqImageOpColorize2;
import com.weldezo.is.ipp.messages.ReqImageOpContrast;
import com.weldezo.is.ipp.messages.ReqImageOpCropNamedPath;
import com.weldezo.is.ipp.messages.ReqImageOpDilate;
import com.weldezo.is.ipp.messages.ReqImageOpExtractAlpha;
import com.weldezo.is.ipp.messages.ReqImageOpHLS;
import com.weldezo.is.ipp.messages.ReqImageOpInvert;
import com.weldezo.is.ipp.messages.ReqImageOpInvertAlpha;
import com.weldezo.is.ipp.messages.ReqImageOpOpacity;
import com.weldezo.is.ipp.messages.ReqImageOpPixelType;
import com.weldezo.is.ipp.messages.ReqImageOpRemoveAlpha;
import com.weldezo.is.ipp.messages.ReqImageOpRotate;
import com.weldezo.is.ipp.messages.ReqImageOpScaleWithPrefilter;
import com.weldezo.is.ipp.messages.ReqImageOpShadeColor;
import com.weldezo.is.ipp.messages.ReqImageOpSharpenEdges;
import com.weldezo.is.ipp.messages.ReqImageOpUnsharpMask;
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
import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.JpegProgressiveScanEnum;
import com.weldezo.is.sleng.Layer;
import com.weldezo.is.sleng.MergeOrderEnum;
import com.weldezo.is.sleng.NamedPaths;
import com.weldezo.is.sleng.NoiseDistributionEnum;
import com.weldezo.is.sleng.PerspectiveQuad;
import com.weldezo.is.sleng.QuantizeSpec;
import com.weldezo.is.sleng.ResamplingModeEnum;
import com.weldezo.is.sleng.VersionKeyBuilder;
import com.weldezo.is.sleng.ViewProps;
import com.weldezo.is.sleng.ipp.ir.IppRenderState;
import com.weldezo.is.sleng.ipp.ir.OpApplyRenderState;
import com.weldezo.is.sleng.ipp.operations.CropOp;
import com.weldezo.is.sleng.ipp.operations.ImageState;
import com.weldezo.is.sleng.ipp.operations.MaskOp;
import com.weldezo.is.sleng.ipp.operations.MergeOp;
import com.weldezo.is.sleng.ipp.operations.PerspectiveTransformOp;
import com.weldezo.is.sleng.ipp.operations.SlengOp;
import com.weldezo.is.sleng.ir.RenderMaskEnum;
import com.weldezo.is.sleng.ir.RenderState;
import com.weldezo.is.util.ConversionUtil;
import com.weldezo.is.util.GeometryUtil;
import com.weldezo.is.util.Location;
import com.weldezo.is.util.LocationInt;
import com.weldezo.is.util.MathUtil;
import com.weldezo.is.util.Rect;
import com.weldezo.is.util.Size;
import com.weldezo.is.util.SizeInt;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.error.Scaffold;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class IppLayer implements Layer {

    private static final Logger LOGGER = Logger.getLogger(IppLayer.class.getName());

    @NotNull
    private final IppImageServer imageServer;

    /**
     * Background colour for pixels uncovered by crop, rotate and affine; starts as `CLEAR` and
     * changes only through `setFillColor`.
     */
    @NotNull
    private Color fillColor = Color.CLEAR;

    @NotNull
    private IppImageAccess imageAccess;

    /**
     * Pending uniform scale not yet applied to the pixels; 1.0 means none. `scale` multiplies into
     * it, and `synch` applies it and resets it to 1.0, while `rect` already reflects it.
     */
    private double deferredScale;

    /**
     * Prefilter and resampling mode from the most recent `scale` call; `synch` uses them when it
     * applies the deferred scale.
     */
    private double resPrefilter;

    @NotNull
    private ResamplingModeEnum resMode;

    /**
     * Layer rectangle in canvas coordinates, including any deferred scale. `getPaintedRect`
     * divides the scale back out to match the real buffer.
     */
    @NotNull
    private Rect rect;

    /**
     * Position of the pixel buffer's origin relative to `rect`'s origin, so the buffer starts at
     * `rect.location() + bufferOffset` in canvas space.
     */
    @NotNull
    private Size bufferOffset;

    private final List<HotSpot> hotSpots = new ArrayList<>();

    // Maps cache storage types to IPP storage codes
    private static final int[] IPP_CACHE_STORAGE_MAP = new int[CacheStorageEnum.COUNT];

    static {
        // Indexed by `CacheStorageEnum` ordinal and sized by `COUNT`; an ordinal not assigned here
        // maps to 0.
        IPP_CACHE_STORAGE_MAP[CacheStorageEnum.MEMORY.ordinal()] = 131072;
        IPP_CACHE_STORAGE_MAP[CacheStorageEnum.MEMORY_UNTIL_PURGE.ordinal()] = 131073;
        IPP_CACHE_STORAGE_MAP[CacheStorageEnum.PERSISTENT.ordinal()] = 131074;
    }

    /**
     * Layer covering the whole buffer: `rect` is the image size at the origin, with no offset, no
     * pending scale and bilinear resampling.
     */
    IppLayer(@NotNull IppImageServer imageServer, @NotNull IppImageAccess imageAccess) {
        this.imageServer = imageServer;
        this.imageAccess = imageAccess;
        this.rect = Rect.rect(imageAccess.getSize());
        this.bufferOffset = Size.zeroSize();
        this.deferredScale = 1.0;
        this.resPrefilter = 0.0;
        this.resMode = ResamplingModeEnum.BILINEAR;
    }

    /**
     * Views a sub-rectangle of the buffer. The layer rect moves to the origin and keeps its size,
     * and the rectangle's location becomes the buffer offset. For example, rect (5,7,100,50) gives
     * layer rect (0,0,100,50) and offset (5,7). The assert requires the buffer to be at least that
     * large.
     */
    IppLayer(@NotNull IppImageServer imageServer, @NotNull IppImageAccess imageAccess, @NotNull Rect rect) {
        assert imageAccess.getSize().contains(rect.size()) : imageAccess.getSize() + ", " + rect;
        this.imageServer = imageServer;
        this.imageAccess = imageAccess;
        this.rect = new Rect(0.0, 0.0, rect.width, rect.height);
        this.bufferOffset = new Size(rect.x, rect.y);
        this.deferredScale = 1.0;
        this.resPrefilter = 0.0;
        this.resMode = ResamplingModeEnum.BILINEAR;
    }

    /**
     * Copies geometry, pending scale and resampling settings from another layer but uses the given
     * access. `fillColor` keeps its `CLEAR` default and the hot-spot list starts empty.
     */
    IppLayer(@NotNull IppLayer duplicatedLayer, @NotNull IppImageAccess imageAccess) {
        this.imageServer = duplicatedLayer.imageServer;
        this.imageAccess = imageAccess;
        this.deferredScale = duplicatedLayer.deferredScale;
        this.rect = duplicatedLayer.rect;
        this.resPrefilter = duplicatedLayer.resPrefilter;
        this.resMode = duplicatedLayer.resMode;
        this.bufferOffset = duplicatedLayer.bufferOffset;
    }

    /**
     * Calls `synch` before copying so the copy gets already-scaled pixels. The copy constructor
     * then picks up `deferredScale` = 1.0 and cannot scale them a second time.
     */
    @NotNull
    public Layer duplicate() throws ImageAccessException {
        synch();
        IppImageAccess newImageAccess = imageAccess.copy();
        return new IppLayer(this, newImageAccess);
    }

    public void dispose() {
        imageAccess.dispose();
    }

    public void addHotSpot(@NotNull HotSpot hotSpot) {
    }

    @NotNull
    public List<HotSpot> getHotSpots() {
        return hotSpots;
    }

    public void setFillColor(@NotNull Color color) {
        fillColor = color;
    }

    public void setBufferOffset(@NotNull Size bufferOffset) {
        this.bufferOffset = bufferOffset;
    }

    /**
     * Only `rect` moves; since `bufferOffset` is relative to it, the buffer moves with the layer.
     */
    public void move(double x, double y) {
        rect = rect.move(x, y);
    }

    @Override
    @NotNull
    public Rect getRect() {
        return rect;
    }

    /**
     * Buffer extent relative to the layer origin, using the real pixel size. It ignores `rect`'s
     * location and any deferred scale.
     */
    @NotNull
    public Rect getImageRect() {
        SizeInt size = imageAccess.getSize();
        return new Rect(bufferOffset.width, bufferOffset.height, size.width, size.height);
    }

    /**
     * Scales `rect` by 1/`deferredScale` so its location is in the same units as the unscaled
     * buffer, then adds the offset. Width and height are the actual pixel size, not `rect`'s.
     */
    @NotNull
    public Rect getPaintedRect() {
        SizeInt size = imageAccess.getSize();
        final Rect rect = this.rect.scale(1.0 / deferredScale);
        return new Rect(rect.x + bufferOffset.width, rect.y + bufferOffset.height, size.width, size.height);
    }

    /**
     * Shows only the layer rect, formatted as "[x, y, w, h], ".
     */
    @Override
    @NotNull
    public String toString() {
        Rect rect = getRect();
        StringBuilder buffer = new StringBuilder();
        buffer.append('[').append(rect.x).append(", ");
        buffer.append(rect.y).append(", ");
        buffer.append(rect.width).append(", ");
        buffer.append(rect.height).append("], ");
        return buffer.toString();
    }

    /**
     * Calls `synch` first so callers never see pixels missing a pending scale.
     */
    @Override
    @NotNull
    public ImageAccess getImageAccess() throws ImageAccessException {
        synch();
        return imageAccess;
    }

    /**
     * Configures the view before returning it. `jpegSize` is set only when positive, and
     * colormapped only when true, so false leaves any earlier setting. Digimarc props need both id
     * and info. A defined render state must be an `IppRenderState`, or the cast fails.
     */
    @NotNull
    public ImageAccess getImageAccess(@NotNull ViewProps viewProps, int jpegSize, JpegProgressiveScanEnum progressiveScanType,
                                      boolean doColormapped, @Nullable DigimarcId digimarcId, @Nullable DigimarcInfo digimarcInfo,
                                      @Nullable QuantizeSpec quantizeSpec, @NotNull Option<RenderState> renderState) throws ImageAccessException {
        synch();
        imageAccess.setViewProps(viewProps);
        if (jpegSize > 0) {
            imageAccess.setJpegSize(jpegSize);
        }
        imageAccess.setJpegProgressiveScanType(progressiveScanType);
        if (doColormapped) {
            imageAccess.setColormapped(doColormapped);
        }
        if (digimarcId != null && digimarcInfo != null) {
            imageAccess.setDigimarcProps(digimarcId, digimarcInfo);
        }
        if (quantizeSpec != null) {
            imageAccess.setQuantizeColorProps(quantizeSpec);
        }
        if (renderState.isDefined()) {
            imageAccess.setRenderState((IppRenderState) renderState.get());
        }
        return imageAccess;
    }

    /**
     * Like most pixel operations here, this builds a request for the current view id after `synch`
     * and sends it through `imageAccess.applyOp`; layer geometry is left unchanged.
     */
    public void extractAlpha() throws ImageAccessException {
        synch();
        OutMessage req = new ReqImageOpExtractAlpha(0, imageAccess.getViewId(), 0);
        imageAccess.applyOp(req);
    }

    public void removeAlpha() throws ImageAccessException {
        synch();
        OutMessage req = new ReqImageOpRemoveAlpha(0, imageAccess.getViewId(), 0);
        imageAccess.applyOp(req);
    }

    /**
     * The asserts run only when assertions are enabled. `validateDouble` still throws
     * `ImageAccessException` code 23 when a size lies outside the `int` range.
     */
    public void crop(double x, double y, double width, double height, boolean subPixel) throws ImageAccessException {
        assert width > 0.0 : width;
        assert height > 0.0 : height;

        validateDouble(width, "width");
        validateDouble(height, "height");

        synch();
        // Without sub-pixel mode the buffer size is rounded up to whole pixels: a width of 3.2
        // gives 4. `rect` later keeps the unrounded 3.2.
        double bufferWidth;
        double bufferHeight;
        if (subPixel) {
            bufferWidth = width == 0.0 ? 1.0 : width;
            bufferHeight = height == 0.0 ? 1.0 : height;
        }
        else {
            bufferWidth = width == 0.0 ? 1.0 : ConversionUtil.ceilToInt(width);
            bufferHeight = height == 0.0 ? 1.0 : ConversionUtil.ceilToInt(height);
        }
        // Converts the canvas request into buffer coordinates: first relative to the layer origin,
        // then minus the buffer offset. Example: with layer at (10,10), offset (0,0) and
        // crop(15,12,4,4), the buffer rect is (5,2,4,4).
        Rect newRect = Rect.rect(x - rect.x, y - rect.y, bufferWidth, bufferHeight);
        Rect bufferRect = newRect.translate(-bufferOffset.width, -bufferOffset.height);
        if (!subPixel) {
            bufferRect = bufferRect.round();
        }
        // Skips the server crop when the request already matches the whole buffer exactly.
        if (!bufferRect.equals(Rect.rect(imageAccess.getSize()))) {
            CropOp op = new CropOp(imageAccess.getState(), bufferRect, fillColor, subPixel);
            imageAccess.setState(imageServer.applyOp(op));
        }
        // After cropping, the buffer starts exactly at the new layer rect, so the offset is
        // cleared and `rect` becomes the requested canvas rectangle.
        bufferOffset = Size.zeroSize();
        rect = Rect.rect(x, y, width, height);
    }

    public void blur(double radius) throws ImageAccessException {
        synch();
        OutMessage req = new ReqImageOpBlur(0, imageAccess.getViewId(), radius, 0);
        imageAccess.applyOp(req);
    }

    /**
     * The distribution is sent as its enum ordinal and `grayscale` as 1/0, so reordering
     * `NoiseDistributionEnum` changes the request.
     */
    public void addNoise(int amount, NoiseDistributionEnum distribution, boolean grayscale) throws ImageAccessException {
        synch();
        OutMessage req = new ReqImageOpAddNoise(0, imageAccess.getViewId(), amount, distribution.ordinal(),
                                                grayscale ? 1 : 0, 0);
        imageAccess.applyOp(req);
    }

    public void dilate(double radius) throws ImageAccessException {
        synch();
        OutMessage req = new ReqImageOpDilate(0, imageAccess.getViewId(), true, radius, 0x10001, false,
                                              0);
        imageAccess.applyOp(req);
    }

    /**
     * Sends the same request as `dilate`; `dilate` simply fixes the same-radius-at-all-scales flag
     * to false.
     */
    public void dilateMask(double radius, boolean useSameRadiusAtAllScales) throws ImageAccessException {
        synch();
        OutMessage req = new ReqImageOpDilate(0, imageAccess.getViewId(), true, radius, 0x10001, useSameRadiusAtAllScales,
                                              0);
        imageAccess.applyOp(req);
    }

    /**
     * The cache id comes from the version key of the server, the FXG server and the embed code.
     * The storage code is looked up by ordinal in `IPP_CACHE_STORAGE_MAP`. No `synch` happens
     * here.
     */
    public void cache(@NotNull byte[] embedCode, @NotNull CacheStorageEnum cacheStorage, boolean cachePyramidLevels,
                      @NotNull FXGServer fxgServer) throws ImageAccessException {
        byte[] cacheId = VersionKeyBuilder.buildVersionKey(imageServer, fxgServer, embedCode).getBytesWithCode();
        OutMessage req = new ReqImageOpCache(0, imageAccess.getViewId(), cacheId, IPP_CACHE_STORAGE_MAP[cacheStorage.ordinal()],
                                             cachePyramidLevels, 0);
        imageAccess.applyOp(req);
    }

    /**
     * Each channel in [-1,1] becomes a rounded percentage in a byte: for example, 0.25 gives 25
     * and -1.0 gives -100.
     */
    public void colorBalance(double red, double green, double blue, boolean preserveLuminosity) throws ImageAccessException {
        assert (red >= -1.0) && (red <= 1.0);
        assert (green >= -1.0) && (green <= 1.0);
        assert (blue >= -1.0) && (blue <= 1.0);

        synch();
        byte r = (byte) Math.round(red * 100.0);
        byte g = (byte) Math.round(green * 100.0);
        byte b = (byte) Math.round(blue * 100.0);
        // The same r,g,b triple is repeated three times, followed by 1.
        byte[] aSettings = { r, g, b, r, g, b, r, g, b, 1 };
        OutMessage req = new ReqImageOpColorBalance(0, imageAccess.getViewId(), preserveLuminosity,
                                                    aSettings, 0);
        imageAccess.applyOp(req);
    }

    /**
     * Packs components in 0..1 into 0xRRGGBB. Example: (1.0, 0.5, 0.0) gives red 255, green
     * round(127.5)=128, blue 0, so 0xFF8000. The assert requires an RGB colour.
     */
    public void colorize2(@NotNull Color color) throws ImageAccessException {
        assert color.getColorSpace() == ColorSpaceEnum.RGB;
        synch();
        int viewId = imageAccess.getViewId();
        int red = Math.round(color.getComp(0) * 255.0f);
        int green = Math.round(color.getComp(1) * 255.0f);
        int blue = Math.round(color.getComp(2) * 255.0f);
        int ippColor = (red << 16) | (green << 8) | blue;

        OutMessage req = new ReqImageOpColorize2(0, viewId, ippColor, 0);
        imageAccess.applyOp(req);
    }

    /**
     * Packs the colour into 0xRRGGBB the same way as `colorize2`, but sends a shade-colour request
     * that passes the view id both as source and target.
     */
    public void colorize(@NotNull Color color, boolean adjustBrightness, double contrast) throws ImageAccessException {
        assert contrast >= 0.0;
        assert contrast <= 1.0;
        assert color.getColorSpace() == ColorSpaceEnum.RGB;
        synch();
        int viewId = imageAccess.getViewId();
        int red = Math.round(color.getComp(0) * 255.0f);
        int green = Math.round(color.getComp(1) * 255.0f);
        int blue = Math.round(color.getComp(2) * 255.0f);
        int ippColor = (red << 16) | (green << 8) | (blue);

        OutMessage req = new ReqImageOpShadeColor(0, viewId, viewId, ippColor, adjustBrightness, contrast,
                0);
        imageAccess.applyOp(req);
    }

    public void brightnessContrast(double brightness, double contrast) throws ImageAccessException {
        assert (brightness >= -1.0) && (brightness <= 1.0);
        assert (contrast >= -1.0) && (contrast <= 1.0);

        synch();
        OutMessage req = new ReqImageOpBrightnessContrast(0, imageAccess.getViewId(), brightness, contrast, 0);
        imageAccess.applyOp(req);
    }

    public void contrast(double contrast) throws ImageAccessException {
        assert contrast != 1.0;
        synch();
        OutMessage req = new ReqImageOpContrast(0, imageAccess.getViewId(), contrast, 0);
        imageAccess.applyOp(req);
    }

    public void blurSharpen(double blurSharpen) throws ImageAccessException {
        assert blurSharpen != 0.0;
        synch();
        OutMessage req = new ReqImageOpBlurSharpen(0, imageAccess.getViewId(), blurSharpen, 0);
        imageAccess.applyOp(req);
    }

    public void hls(double hue, double lightness, double saturation) throws ImageAccessException {
        assert (hue >= -180.0) && (hue <= 180.0);
        assert (lightness >= -1.0) && (lightness <= 1.0);
        assert (saturation >= -1.0) && (saturation <= 1.0);

        synch();
        OutMessage req = new ReqImageOpHLS(0, imageAccess.getViewId(), hue, lightness, saturation, 0);
        imageAccess.applyOp(req);
    }

    public void opacity(double amount) throws ImageAccessException {
        assert (amount >= 0.0) && (amount <= 1.0);

        synch();
        OutMessage req = new ReqImageOpOpacity(0, imageAccess.getViewId(), amount, 0);
        imageAccess.applyOp(req);
    }

    /**
     * Only `ALL` and `ALPHA` are handled; any other component throws from `Scaffold.error` before
     * a request is sent.
     */
    public void invert(@NotNull CompEnum component) throws ImageAccessException {
        synch();
        OutMessage req;
        if (component == CompEnum.ALL) {
            req = new ReqImageOpInvert(0, imageAccess.getViewId(), 0);
        }
        else if (component == CompEnum.ALPHA) {
            req = new ReqImageOpInvertAlpha(0, imageAccess.getViewId(), 0);
        }
        else {
            throw Scaffold.error(component);
        }
        imageAccess.applyOp(req);
    }

    /**
     * Both layers are synched so each buffer matches its rect at the current scale. The mask is
     * placed at the integer difference between the buffer origins. The result comes from
     * `imageServer.execute` rather than `applyOp`.
     */
    public void mask(@NotNull Layer layer, boolean invert) throws ImageAccessException {
        IppLayer ippMask = (IppLayer) layer;
        ippMask.synch();
        synch();
        IppImageAccess maskAccess = ippMask.imageAccess;
        // Each buffer origin is the layer location plus its offset, rounded. Example: this layer
        // at (10,10) with offset (0,0) and a mask at (15,8) with offset (2,0) give position
        // (17,8)-(10,10) = (7,-2).
        LocationInt myLocation = ConversionUtil.roundToInt(rect.location().add(bufferOffset));
        LocationInt maskLocation = ConversionUtil.roundToInt(layer.getRect().location().add(ippMask.bufferOffset));
        LocationInt position = maskLocation.subtract(myLocation);
        MaskOp op = new MaskOp(imageAccess.getState(), maskAccess.getState()).invert(invert).position(position);
        imageAccess.setState(imageServer.execute(op));
    }

    /**
     * Only radius 0 or 1 is expected. Radius 0 still runs `synch` but sends nothing.
     */
    public void sharpen(double radius) throws ImageAccessException {
        assert (radius == 0.0) || (radius == 1.0);
        synch();
        if (radius != 0.0) {
            OutMessage req = new ReqImageOpSharpenEdges(0, imageAccess.getViewId(), 0.0, 0);
            imageAccess.applyOp(req);
        }
    }

    public void unsharpMask(double amount, double radius, double threshold,
                            boolean lightnessOnly, boolean useSameParametersAtAllScales) throws ImageAccessException {
        assert (amount >= 0.0) && (amount <= 5.0);
        assert (radius >= 0.0) && (radius <= 250.0);
        assert (threshold >= 0.0) && (threshold <= 255.0);

        synch();
        OutMessage req = new ReqImageOpUnsharpMask(0, imageAccess.getViewId(), amount, radius, threshold,
                                                   lightnessOnly, useSameParametersAtAllScales,
                                                   0);
        imageAccess.applyOp(req);
    }

    /**
     * Both layers are synched before their painted rects are read, so `deferredScale` is 1.0 and
     * the offset is in real pixel units.
     */
    public void merge(@NotNull Layer layer, @NotNull MergeOrderEnum order, @NotNull BlendModeEnum blend,
                      boolean subpixel) throws ImageAccessException {
        IppLayer ippLayer = (IppLayer) layer;
        synch();
        ippLayer.synch();
        // Offset of the other layer's buffer origin from this one's, used to position it in the
        // merge.
        Location ofs = ippLayer.getPaintedRect().location().subtract(getPaintedRect().location());

        MergeOp op = new MergeOp(imageAccess.getState(), ippLayer.imageAccess.getState(), subpixel).blendMode(blend)
                .order(order).position(ofs);
        imageAccess.setState(imageServer.applyOp(op));
        // If this layer lacks a resolution on either axis, the product is zero and it takes the
        // merged layer's DPI.
        if (getXDpi() * getYDpi() == 0.0) {
            setDpi(ippLayer.getXDpi(), ippLayer.getYDpi());
        }
    }

    /**
     * `rect` is scaled at once in every case, and the prefilter and mode are remembered even for a
     * deferred scale, so the last call's settings apply when `synch` runs.
     */
    public void scale(double xFactor, double yFactor, ResamplingModeEnum resMode, double prefilter)
            throws ImageAccessException {
        rect = rect.scale(xFactor, yFactor);
        this.resPrefilter = prefilter;
        this.resMode = resMode;
        // Uniform factors only accumulate: `scale(2,2)` then `scale(0.5,0.5)` leaves
        // `deferredScale` at 1.0, and `synch` sends nothing. A non-uniform scale first flushes any
        // pending uniform one, then scales directly.
        if (xFactor == yFactor) {
            deferredScale *= xFactor;
        }
        else {
            synch();
            scaleImage(xFactor, yFactor, prefilter, resMode);
        }
    }

    /**
     * The server rotates the pixels, filling uncovered areas with `fillColor`. Both rects are
     * captured first because the layer geometry is then recomputed from them.
     */
    public void rotate(double angle, ResamplingModeEnum resMode)
            throws ImageAccessException {
        synch();
        Rect rect = getRect();
        Rect paintedRect = getPaintedRect();
        int resampleType = LayerUtil.IPP_RESAMPLE_TYPE_MAP[resMode.ordinal()];
        IppPixel color = Util.toIppPixel(fillColor);
        OutMessage req = new ReqImageOpRotate(0, imageAccess.getViewId(), color, angle,
                                              resampleType, 0);
        imageAccess.applyOp(req);
        // When layer and buffer coincide, the new origin is the minimum of the rotated corners and
        // the size is the rotated buffer's. Example: rect (0,0,10,20) at 90 degrees has cos about
        // 0 and sin -1. The corners become (0,0), (0,10), (-20,0) and (-20,10), so the origin is
        // (-20,0).
        if (rect.equals(paintedRect)) {
            double cos = Math.cos(angle / 180.0 * Math.PI);
            double sin = -Math.sin(angle / 180.0 * Math.PI);
            double x1 = rect.x * cos + rect.y * sin;
            double y1 = rect.y * cos - rect.x * sin;
            double x2 = (rect.x + rect.width) * cos + rect.y * sin;
            double y2 = rect.y * cos - (rect.x + rect.width) * sin;
            double x3 = rect.x * cos + (rect.y + rect.height) * sin;
            double y3 = (rect.y + rect.height) * cos - rect.x * sin;
            double x4 = (rect.x + rect.width) * cos + (rect.y + rect.height) * sin;
            double y4 = (rect.y + rect.height) * cos - (rect.x + rect.width) * sin;
            double xMin = MathUtil.min(x1, x2, x3, x4);
            double yMin = MathUtil.min(y1, y2, y3, y4);
            SizeInt imageRect = imageAccess.getSize();
            this.rect = Rect.rect(xMin, yMin, imageRect.width, imageRect.height);
        }
        else {
            // Otherwise both rects are rotated and rounded outward, the layer rect becomes the
            // rotated layer bounds, and the offset becomes the gap between the two rotated
            // origins.
            AffineTransform t = AffineTransform.getRotateInstance(angle / 180 * Math.PI);
            Rect rotatedBufferRect = Rect.rect(GeometryUtil.transform(t, paintedRect.vertices())).ceil();
            Rect rotatedLayerRect = Rect.rect(GeometryUtil.transform(t, rect.vertices())).ceil();
            Size rotatedOffset = Size.size(rotatedBufferRect.x - rotatedLayerRect.x, rotatedBufferRect.y - rotatedLayerRect.y);
            this.rect = rotatedLayerRect;
            bufferOffset = rotatedOffset;
        }
    }

    /**
     * Trilinear mode also sets the non-power-of-two interpolation flag. `rect` and `bufferOffset`
     * are not updated here.
     */
    public void affine(double a, double b, double c, double d, double tx, double ty, ResamplingModeEnum resMode)
            throws ImageAccessException {
        synch();
        boolean interpNonPow2 = resMode == ResamplingModeEnum.TRILINEAR;
        int resampleType = LayerUtil.IPP_RESAMPLE_TYPE_MAP[resMode.ordinal()];
        IppMat3x2 mat = new IppMat3x2(a, b, c, d, tx, ty);
        IppPixel bgColor = Util.toIppPixel(fillColor);
        OutMessage req = new ReqImageOpAffine(0, imageAccess.getViewId(), bgColor, mat,
                                              resampleType, interpNonPow2, 0);
        imageAccess.applyOp(req);
    }

    /**
     * Pixels are warped so the layer rectangle maps onto the given quad, and the layer ends up at
     * the quad's bounding box.
     */
    public void perspective(@NotNull PerspectiveQuad quad, @NotNull String renderSettings,
                            boolean allowPrescaling) throws ImageAccessException {
        synch();
        // Trims or pads the buffer to exactly the layer rect, clearing the offset, so the warp
        // source lines up with `rect`.
        crop(rect.x, rect.y, rect.width, rect.height, false);
        final List<Location> points = quad.getPoints();
        // Shifts the quad so its bounding box starts at (0,0); the warp works in buffer
        // coordinates, and `rect` takes the canvas position afterwards.
        final Location offset = Rect.rect(points).location();
        final List<Location> movedPoints = GeometryUtil.translate(Size.size(-offset.x, -offset.y), points);
        final ImageState state = imageAccess.getState();
        final SlengOp<ImageState> op = new PerspectiveTransformOp(state, movedPoints, renderSettings, allowPrescaling);
        imageAccess.setState(imageServer.applyOp(op));
        rect = Rect.rect(quad.getPoints());
    }

    /**
     * The external profile replaces the image's profile even when they differ; a mismatch is only
     * logged.
     */
    public void setProfile(@NotNull String profilePath) throws ImageAccessException {
        try {
            ColorProfileInfo externalProfile = imageServer.getProfileInfo(profilePath);
            ColorProfileInfo profileInfo = imageAccess.getProfileInfo();
            if (!profileInfo.matches(externalProfile)) {
                LOGGER.log(Level.WARNING, "Color profile mismatch (ignored): internalProfile: " + profileInfo +
                           ", externalProfile: " + externalProfile);
            }
            imageAccess.setProfileInfo(externalProfile);
        } catch (IppAccessException e) {
            // A missing profile is rethrown as `ImageAccessException` code 16 carrying the profile
            // path as a property; other codes are rethrown unchanged.
            if (e.getCode() == IppAccessExceptionFactory.PROFILE_NOT_FOUND) {
                ImageAccessException wrapper =
                        new ImageAccessException(16, "", e);
                wrapper.setProperty("profilePath", profilePath);
                throw wrapper;
            }
            throw e;
        }
    }

    @NotNull
    public ColorSpaceEnum getColorSpace() {
        ColorProfileInfo profileInfo = imageAccess.getProfileInfo();
        return profileInfo.getColorSpace();
    }

    /**
     * Converts between the image's profile and the profile at `dstProfilePath`, falling back to a
     * naive colour-space change when only the destination profile is defined.
     */
    public void colorConvert(@NotNull String dstProfilePath, @NotNull ColorConvertOptions colorConvertOptions)
            throws ImageAccessException {
        ColorProfileInfo dstProfile = imageServer.getProfileInfo(dstProfilePath);
        ColorProfileInfo srcProfile = imageAccess.getProfileInfo();
        // Identical source and destination profiles need no work.
        if (srcProfile.equals(dstProfile)) {
            return;
        }
        ColorSpaceEnum srcColorSpace = srcProfile.getColorSpace();
        ColorSpaceEnum dstColorSpace = dstProfile.getColorSpace();
        if (dstProfile.isDefined()) {
            // With no source profile, the pixels are first converted naively by colour space if it
            // differs. The destination then stands in as source, so the CMS request uses the same
            // path on both sides.
            if (!srcProfile.isDefined()) { // try naive COLOR_SPACE to COLOR_SPACE conversion
                if (!srcColorSpace.equals(dstColorSpace)) {
                    LOGGER.log(Level.WARNING, "Undefined source profile. Using naive {0} to {1} conversion",
                               new Object[] { srcColorSpace, dstColorSpace });
                    colorConvert(dstColorSpace);
                }
                // Also reached when the colour spaces match and no naive conversion ran.
                srcProfile = dstProfile;
            }
        }
        else {
            // With a destination profile undefined and a source one defined, differing colour
            // spaces log a warning and return without converting. If both are undefined, execution
            // falls through to the CMS request.
            if (srcProfile.isDefined()) {
                if (!srcColorSpace.equals(dstColorSpace)) {
                    LOGGER.log(Level.WARNING, "Undefined destination profile. Using naive {0} to {1} conversion",
                               new Object[] { srcColorSpace, dstColorSpace });
                    return;
                }
            }
        }
        int viewId = imageAccess.getViewId();
        // A source profile without a file path is sent as an empty path.
        String srcProfilePath = srcProfile.getFilePath() != null ? srcProfile.getFilePath() : "";
        OutMessage req = ImageAnchorFactory.getImageOpCMS(viewId, colorConvertOptions, srcProfilePath, dstProfilePath);
        imageServer.applyOp(imageAccess, req);
    }

    /**
     * Does nothing when the current profile has no file path.
     */
    public void associateProfile() throws ImageAccessException {
        ColorProfileInfo srcProfile = imageAccess.getProfileInfo();
        String profilePath = srcProfile.getFilePath();
        if (profilePath == null) {
            return;
        }
        OutMessage req = ImageAnchorFactory.associateProfileReq(profilePath, imageAccess.getViewId());
        imageServer.applyOp(imageAccess, req);
    }

    @NotNull
    public ColorProfileInfo getProfileInfo() {
        return imageAccess.getProfileInfo();
    }

    /**
     * Changes only the pixel type mapped from the colour space; no profile is involved.
     */
    public void colorConvert(@NotNull ColorSpaceEnum colorSpace) throws ImageAccessException {
        int viewId = imageAccess.getViewId();
        int pixelType = IppColorSpaceMap.slengToPixelType(colorSpace);
        OutMessage req = new ReqImageOpPixelType(0, viewId, pixelType, 0);
        imageServer.applyOp(imageAccess, req);
    }

    public void setResolution(double resolution) throws IppAccessException {
        setDpi(resolution, resolution);
    }

    /**
     * Path coordinates are shifted by the negative buffer offset so they map into buffer pixels.
     * Antialiasing is always on.
     */
    public void clip(@NotNull String path, boolean invert, double xScale, double yScale) throws ImageAccessException {
        synch();
        double xOffset = -bufferOffset.width;
        double yOffset = -bufferOffset.height;
        OutMessage req = new ReqImageOpClipPath(0, imageAccess.getViewId(), path, xScale, yScale, xOffset,
                                                yOffset, true, invert, 0);
        imageAccess.applyOp(req);
    }

    /**
     * Every named path is clipped with antialiasing and the same `invert` flag.
     */
    public void clipNamedPath(@NotNull NamedPaths namedPaths, boolean invert) throws ImageAccessException {
        synch();
        String[] names = namedPaths.toArray();
        boolean[] antialias = new boolean[namedPaths.size()];
        boolean[] inverted = new boolean[namedPaths.size()];
        Arrays.fill(antialias, true);
        Arrays.fill(inverted, invert);
        OutMessage req = new ReqImageOpClipNamedPath(0, imageAccess.getViewId(), names, antialias,
                                                     inverted, 0);
        imageAccess.applyOp(req);
    }

    /**
     * The bounding box is in buffer coordinates, so layer location and offset are added to get
     * canvas coordinates, and the offset then becomes zero. An empty box leaves geometry
     * untouched, but the crop request is sent either way.
     */
    public void cropNamedPath(@NotNull NamedPaths namedPaths) throws ImageAccessException {
        synch();
        String[] names = namedPaths.toArray();
        Rect bbox = imageAccess.getNamedPathsBbox(names);
        if (!bbox.equals(Rect.emptyRect())) {
            rect = Rect.rect(bbox.x + rect.x + bufferOffset.width, bbox.y + rect.y + bufferOffset.height,
                             bbox.width, bbox.height);
            bufferOffset = Size.zeroSize();
        }
        OutMessage req = new ReqImageOpCropNamedPath(0, imageAccess.getViewId(), names, 0);
        imageAccess.applyOp(req);
    }

    /**
     * Crops to the buffer's own extent in canvas space (layer origin plus offset, sized by the
     * pixel count). Any part of `rect` outside the buffer is dropped, and the offset is reset.
     */
    public void cropToContent() throws ImageAccessException {
        Rect contentRect = Rect.rect(rect.location().add(bufferOffset), Size.size(imageAccess.getSize()));
        crop(contentRect.x, contentRect.y, contentRect.width, contentRect.height, false);
    }

    /**
     * The render state must be an `IppRenderState`. The op is run with `execute`, and its result
     * replaces the image state.
     */
    public void irApplyRenderState(@NotNull RenderState renderState, double width, double height,
                                   @NotNull Option<String> camera, @NotNull Option<RenderMaskEnum> mask)
            throws ImageAccessException {
        final IppRenderState ippRenderState = (IppRenderState) renderState;
        final OpApplyRenderState op = new OpApplyRenderState(imageAccess.getState(), ippRenderState.getRenderStateId(),
                                                             width, height, camera, mask, ippRenderState.getSelectedObject());
        imageAccess.setState(imageServer.execute(op));
        // The layer rect becomes the new image size at the origin.
        rect = Rect.rect(imageAccess.getSize());
    }

    private void setDpi(double xDpi, double yDpi) {
        imageAccess.setDpi(xDpi, yDpi);
    }

    private double getXDpi() {
        return imageAccess.getXDpi();
    }

    private double getYDpi() {
        return imageAccess.getYDpi();
    }

    /**
     * Flushes a pending uniform scale to the server using the remembered prefilter and mode. The
     * reset to 1.0 comes after `scaleImage`, whose `getPaintedRect` call still needs the old
     * factor.
     */
    private void synch() throws ImageAccessException {
        if (deferredScale != 1.0) {
            scaleImage(deferredScale, deferredScale, resPrefilter, resMode);
            deferredScale = 1.0;
        }
    }

    /**
     * Callers scale `rect` before this runs, so only the pixels and the buffer offset are updated
     * here.
     */
    private void scaleImage(double xFactor, double yFactor, double resPrefilter, ResamplingModeEnum resMode)
            throws ImageAccessException {
        // Read before the request, while the buffer still has its old size, because the offset is
        // derived from the unscaled painted rect.
        Rect paintedRect = getPaintedRect();
        boolean interpNonPow2 = resMode == ResamplingModeEnum.TRILINEAR;
        int resampleType = LayerUtil.IPP_RESAMPLE_TYPE_MAP[resMode.ordinal()];
        OutMessage req = new ReqImageOpScaleWithPrefilter(0, imageAccess.getViewId(), resampleType,
                                                          xFactor, yFactor, resPrefilter, interpNonPow2,
                                                          0);
        imageAccess.applyOp(req);

        // A zero offset stays zero. Otherwise the painted rect is scaled, rounded outward, and
        // measured from `rect`. Example: layer at the origin, offset (5,5), factors (2,3) give
        // offset (10,15).
        if (bufferOffset.width != 0.0 || bufferOffset.height != 0.0) {
            AffineTransform t = AffineTransform.getScaleInstance(xFactor, yFactor);
            Rect scaledBufferRect = Rect.rect(GeometryUtil.transform(t, paintedRect.vertices())).ceil();
            bufferOffset = Size.size(scaledBufferRect.x - rect.x, scaledBufferRect.y - rect.y);
        }
    }

    /**
     * Rejects values that cannot fit in an `int` with error code 23, naming the parameter in the
     * message.
     */
    private static void validateDouble(double value, @NotNull String id) throws ImageAccessException {
        if ((value > Integer.MAX_VALUE) ||
            (value < Integer.MIN_VALUE)) {
            //noinspection ThrowableInstanceWithoutStackTrace
            throw new ImageAccessException(23, id + " is out of range", null);
        }
    }

}
