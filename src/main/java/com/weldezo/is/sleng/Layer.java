/*
 * Declares per-layer operations that match the Sleng instructions, but on one Layer object rather
 * than on a stack. Operations that combine layers (mask, merge) take the other Layer as an
 * argument. The editing methods return nothing and report failure with ImageAccessException.
 * duplicate gives a second Layer, dispose releases one, and getImageAccess turns the layer into an
 * ImageAccess for reading or saving. Some signatures differ from Sleng's: setBufferOffset takes a
 * Size, cache also takes an FXGServer, and irApplyRenderState takes a RenderState object rather
 * than an id.
 */
package com.weldezo.is.sleng;

import com.weldezo.is.sleng.ir.RenderMaskEnum;
import com.weldezo.is.sleng.ir.RenderState;
import com.weldezo.is.util.Rect;
import com.weldezo.is.util.Size;
import com.weldezo.is.util.callbacks.Option;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One layer of the sleng engine: an image placed at a rect, with the operations the engine applies to it.
 * Geometry is in layer coordinates; the layer's pixel buffer may be offset from its rect.
 */
public interface Layer {
    @NotNull
    Layer duplicate() throws ImageAccessException;

    void dispose();

    void addHotSpot(@NotNull HotSpot hotSpot);

    @NotNull
    List<HotSpot> getHotSpots();

    void setFillColor(@NotNull Color color);

    void setBufferOffset(@NotNull Size bufferOffset);

    void move(double x, double y);

    @NotNull
    Rect getRect();

    @NotNull
    Rect getImageRect();

    @NotNull
    Rect getPaintedRect();

    /**
     * The plain form. The overload below also takes the output settings: renderState there is an
     * Option, and the Digimarc and quantize arguments may be null.
     */
    @NotNull
    ImageAccess getImageAccess() throws ImageAccessException;

    /**
     * The image with the settings it is to be read or saved with.
     */
    @NotNull
    ImageAccess getImageAccess(@NotNull ViewProps viewProps, int jpegSize, JpegProgressiveScanEnum progressiveScanType,
                               boolean doColormapped, @Nullable DigimarcId digimarcId, @Nullable DigimarcInfo digimarcInfo,
                               @Nullable QuantizeSpec quantizeSpec, @NotNull Option<RenderState> renderState)
            throws ImageAccessException;

    void extractAlpha() throws ImageAccessException;

    void removeAlpha() throws ImageAccessException;

    void crop(double x, double y, double width, double height, boolean subPixel) throws ImageAccessException;

    void blur(double radius) throws ImageAccessException;

    void addNoise(int amount, @NotNull NoiseDistributionEnum distribution, boolean grayscale) throws ImageAccessException;

    void dilate(double radius) throws ImageAccessException;

    void dilateMask(double radius, boolean useSameRadiusAtAllScales) throws ImageAccessException;

    /**
     * Unlike Sleng.cache, this also takes the FXGServer, alongside the embed code, the storage
     * choice and the pyramid flag.
     */
    void cache(@NotNull byte[] embedCode, @NotNull CacheStorageEnum cacheStorage, boolean cachePyramidLevels,
               @NotNull FXGServer fxgServer) throws ImageAccessException;

    void colorBalance(double red, double green, double blue, boolean preserveLuminosity) throws ImageAccessException;

    void colorize2(@NotNull Color color) throws ImageAccessException;

    void colorize(@NotNull Color color, boolean adjustBrightness, double contrast) throws ImageAccessException;

    void brightnessContrast(double brightness, double contrast) throws ImageAccessException;

    void contrast(double contrast) throws ImageAccessException;

    void blurSharpen(double blurSharpen) throws ImageAccessException;

    void hls(double hue, double lightness, double saturation) throws ImageAccessException;

    void opacity(double amount) throws ImageAccessException;

    void invert(@NotNull CompEnum component) throws ImageAccessException;

    /**
     * Takes the masking layer as an argument, whereas Sleng.mask takes only the invert flag.
     */
    void mask(@NotNull Layer layer, boolean invert) throws ImageAccessException;

    void sharpen(double radius) throws ImageAccessException;

    void unsharpMask(double amount, double radius, double threshold, boolean lightnessOnly,
                     boolean useSameParametersAtAllScales) throws ImageAccessException;

    /**
     * order says whether the argument layer goes over or under this one, and blend says how the
     * two combine.
     */
    void merge(@NotNull Layer layer, @NotNull MergeOrderEnum order, @NotNull BlendModeEnum blend, boolean subpixel)
            throws ImageAccessException;

    void scale(double xFactor, double yFactor, @NotNull ResamplingModeEnum resMode, double prefilter)
            throws ImageAccessException;

    void rotate(double angle, @NotNull ResamplingModeEnum resMode) throws ImageAccessException;

    void affine(double a, double b, double c, double d, double tx, double ty, @NotNull ResamplingModeEnum resMode)
            throws ImageAccessException;

    void perspective(@NotNull PerspectiveQuad quad, @NotNull String renderSettings, boolean allowPrescaling)
            throws ImageAccessException;

    void setProfile(@NotNull String profilePath) throws ImageAccessException;

    @NotNull
    ColorSpaceEnum getColorSpace();

    /**
     * Converts to a destination profile file with options; the overload further down converts to a
     * ColorSpaceEnum instead.
     */
    void colorConvert(@NotNull String dstProfilePath, @NotNull ColorConvertOptions colorConvertOptions)
            throws ImageAccessException;

    void associateProfile() throws ImageAccessException;

    @NotNull
    ColorProfileInfo getProfileInfo();

    /**
     * Names the target colour space by enum rather than by profile file. getColorSpace reports the
     * current space as the same enum type.
     */
    void colorConvert(@NotNull ColorSpaceEnum colorSpace) throws ImageAccessException;

    void setResolution(double resolution) throws ImageAccessException;

    /**
     * clip takes a path string with x and y scale factors. clipNamedPath and cropNamedPath take
     * the names of paths embedded in the image.
     */
    void clip(@NotNull String path, boolean invert, double xScale, double yScale) throws ImageAccessException;

    void clipNamedPath(@NotNull NamedPaths namedPaths, boolean invert) throws ImageAccessException;

    void cropNamedPath(@NotNull NamedPaths namedPaths) throws ImageAccessException;

    void cropToContent() throws ImageAccessException;

    /**
     * Receives a RenderState object plus output width and height. The optional camera and mask are
     * passed as Option values rather than nulls.
     */
    void irApplyRenderState(@NotNull RenderState renderState, double width, double height, @NotNull Option<String> camera,
                            @NotNull Option<RenderMaskEnum> mask) throws ImageAccessException;
}
