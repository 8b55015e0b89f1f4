/*
 * Each method is one instruction. SlengCodeInterpreter decodes a byte stream into calls on it,
 * where opcode N means the Nth method in this declaration order, counting from zero and counting
 * the two colorConvert forms separately: openImage is 0, merge is 6, renderState is 48.
 * Instructions return nothing, so errors surface only as ImageAccessException. Arguments are
 * simpler than at the Layer level: an offset is two doubles, and a 3-D render state is an int id.
 */
package com.weldezo.is.sleng;

import com.weldezo.is.sleng.ir.RenderMaskEnum;
import com.weldezo.is.util.callbacks.Option;

import org.jetbrains.annotations.NotNull;

/**
 * The instruction set of the sleng engine. It works on a stack of layers: the open* instructions and
 * duplicate push a layer, merge and mask combine the top layer into the one below it, and every other
 * instruction applies to the top layer. The output instructions set how the result is read or saved.
 */
public interface Sleng {
    /**
     * Opcode 0: the image name, then the vignette flag.
     */
    void openImage(@NotNull String imageName, boolean vignette) throws ImageAccessException;

    /**
     * Opcode 1: width and height, then a colour, then an optional profile path that reaches
     * ColorSpec as null when absent.
     */
    void openSolid(int width, int height, @NotNull ColorSpec color) throws ImageAccessException;

    void openSvg(int width, int height, @NotNull String svgId, @NotNull byte[] document, double xScale, double yScale)
            throws ImageAccessException;

    /**
     * Opcode 3: url, id, width and height, then the colour space as an ordinal byte.
     */
    void openFxg(@NotNull String url, @NotNull String id, int width, int height, @NotNull ColorSpaceEnum colorSpace)
            throws ImageAccessException;

    /**
     * Opcode 4; no operands.
     */
    void duplicate() throws ImageAccessException;

    /**
     * Opcode 5; no operands.
     */
    void disposeLayer() throws ImageAccessException;

    /**
     * Pops the top layer and merges it into the layer below.
     */
    void merge(@NotNull MergeOrderEnum order, @NotNull BlendModeEnum blend, boolean subpixel) throws ImageAccessException;

    /**
     * Pops the top layer and masks the layer below with it.
     */
    void mask(boolean invert) throws ImageAccessException;

    void addHotSpot(@NotNull HotSpot hotSpot) throws ImageAccessException;

    void setFillColor(@NotNull Color color) throws ImageAccessException;

    /**
     * Takes two doubles here, where Layer.setBufferOffset takes a Size.
     */
    void setBufferOffset(double x, double y) throws ImageAccessException;

    void move(double x, double y) throws ImageAccessException;

    /**
     * Opcode 12: four doubles, then the subPixel flag.
     */
    void crop(double x, double y, double width, double height, boolean subPixel) throws ImageAccessException;

    void cropToContent() throws ImageAccessException;

    void scale(double xFactor, double yFactor, @NotNull ResamplingModeEnum resMode, double prefilter)
            throws ImageAccessException;

    void rotate(double angle, @NotNull ResamplingModeEnum resMode) throws ImageAccessException;

    void affine(double a, double b, double c, double d, double tx, double ty, @NotNull ResamplingModeEnum resMode)
            throws ImageAccessException;

    /**
     * Opcode 17: the four corners come first, then the render settings string and the prescaling
     * flag.
     */
    void perspective(@NotNull PerspectiveQuad quad, @NotNull String renderSettings, boolean allowPrescaling)
            throws ImageAccessException;

    void extractAlpha() throws ImageAccessException;

    void removeAlpha() throws ImageAccessException;

    void blur(double radius) throws ImageAccessException;

    void addNoise(int amount, @NotNull NoiseDistributionEnum distribution, boolean grayscale) throws ImageAccessException;

    void dilate(double radius) throws ImageAccessException;

    void dilateMask(double radius, boolean useSameRadiusAtAllScales) throws ImageAccessException;

    void sharpen(double radius) throws ImageAccessException;

    void unsharpMask(double amount, double radius, double threshold, boolean lightnessOnly,
                     boolean useSameParametersAtAllScales) throws ImageAccessException;

    void blurSharpen(double blurSharpen) throws ImageAccessException;

    void colorBalance(double red, double green, double blue, boolean preserveLuminosity) throws ImageAccessException;

    void colorize2(@NotNull Color color) throws ImageAccessException;

    void colorize(@NotNull Color color, boolean adjustBrightness, double contrast) throws ImageAccessException;

    void brightnessContrast(double brightness, double contrast) throws ImageAccessException;

    void contrast(double contrast) throws ImageAccessException;

    void hls(double hue, double lightness, double saturation) throws ImageAccessException;

    void opacity(double amount) throws ImageAccessException;

    void invert(@NotNull CompEnum component) throws ImageAccessException;

    /**
     * Opcode 35: a path string, the invert flag, then the x and y scales.
     */
    void clip(@NotNull String path, boolean invert, double xScale, double yScale) throws ImageAccessException;

    void clipNamedPath(@NotNull NamedPaths namedPaths, boolean invert) throws ImageAccessException;

    void cropNamedPath(@NotNull NamedPaths namedPaths) throws ImageAccessException;

    void setProfile(@NotNull String profilePath) throws ImageAccessException;

    void associateProfile() throws ImageAccessException;

    /**
     * Opcodes 40 and 41: the profile form and the colour-space form are separate instructions,
     * though both are named colorConvert.
     */
    void colorConvert(@NotNull String dstProfilePath, @NotNull ColorConvertOptions options) throws ImageAccessException;

    void colorConvert(@NotNull ColorSpaceEnum colorSpace) throws ImageAccessException;

    void setResolution(double resolution) throws ImageAccessException;

    /**
     * Caches the top layer on the server, keyed by the embed code, when the cache is on.
     */
    void cache(@NotNull byte[] embedCode, @NotNull CacheStorageEnum storage, boolean cachePyramidLevels)
            throws ImageAccessException;

    /**
     * Opcode 44. The render state is an int id here, while the Layer form receives a RenderState
     * object; selectedObject and camera are optional strings.
     */
    void irApplyRenderState(int renderStateId, @NotNull Option<String> selectedObject, double width, double height,
                            @NotNull Option<String> camera, @NotNull Option<RenderMaskEnum> mask)
            throws ImageAccessException;

    /**
     * Opcode 45: viewProps is built from one UTF string in the stream.
     */
    void output(@NotNull ViewProps viewProps, int jpegSize, @NotNull JpegProgressiveScanEnum progressiveScanType,
                boolean colormapped) throws ImageAccessException;

    /**
     * Opcode 46: a colour count int, then a dither flag.
     */
    void quantize(@NotNull QuantizeSpec quantizeSpec) throws ImageAccessException;

    /**
     * Opcode 47: DigimarcId comes from an int, and DigimarcInfo from a string and an int.
     */
    void digimarc(@NotNull DigimarcId digimarcId, @NotNull DigimarcInfo digimarcInfo) throws ImageAccessException;

    /**
     * The 3-D render state the output is read with.
     */
    void renderState(int renderStateId, @NotNull Option<String> selectedObject) throws ImageAccessException;
}
