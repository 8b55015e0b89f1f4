/*
 * Decodes a binary instruction stream and replays it as calls on the Sleng it was built with. run
 * reads one opcode byte at a time and maps it through the Op constants. execute then reads that
 * instruction's operands straight from the same DataInputStream while it builds the call, using
 * the static readers for enums, colours, optional strings, byte arrays and path lists. There is no
 * lookahead: operands are read in exactly the order the argument expressions are evaluated, so the
 * stream position after each instruction depends on every read before it.
 */
package com.weldezo.is.sleng;

import com.weldezo.is.sleng.ir.RenderMaskEnum;
import com.weldezo.is.util.Location;
import com.weldezo.is.util.Rect;
import com.weldezo.is.util.callbacks.Option;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs sleng code on a {@link Sleng}. The code is a sequence of instructions, each one byte, the ordinal of
 * its {@link Op}, followed by the arguments of the Sleng method in order, as DataOutput writes them: int,
 * double, boolean as such, a String with writeUTF, a byte[] as an int length and the bytes, an enum as a
 * byte ordinal, an Option as a boolean and the value if present, a list as an int count and the elements.
 * A Color is its colour space, one float per component and a float alpha; a ColorSpec a Color and an
 * optional profile path; a HotSpot a target and four doubles (x, y, width, height); a PerspectiveQuad four
 * x, y pairs; ColorConvertOptions an intent, then black-point compensation and dither.
 */
public class SlengCodeInterpreter {
    /**
     * The instructions, one per Sleng method, in opcode order.
     */
    public enum Op {
        /**
         * Each constant's ordinal is its opcode byte, from 0 for OPEN_IMAGE to 48 for
         * RENDER_STATE. Inserting, removing or reordering constants renumbers every later opcode
         * and breaks code streams written against the earlier order, so new instructions belong at
         * the end.
         */
        OPEN_IMAGE, OPEN_SOLID, OPEN_SVG, OPEN_FXG, DUPLICATE, DISPOSE_LAYER, MERGE, MASK, ADD_HOT_SPOT,
        SET_FILL_COLOR, SET_BUFFER_OFFSET, MOVE, CROP, CROP_TO_CONTENT, SCALE, ROTATE, AFFINE, PERSPECTIVE,
        EXTRACT_ALPHA, REMOVE_ALPHA, BLUR, ADD_NOISE, DILATE, DILATE_MASK, SHARPEN, UNSHARP_MASK, BLUR_SHARPEN,
        COLOR_BALANCE, COLORIZE2, COLORIZE, BRIGHTNESS_CONTRAST, CONTRAST, HLS, OPACITY, INVERT, CLIP,
        CLIP_NAMED_PATH, CROP_NAMED_PATH, SET_PROFILE, ASSOCIATE_PROFILE, COLOR_CONVERT_PROFILE,
        COLOR_CONVERT_SPACE, SET_RESOLUTION, CACHE, IR_APPLY_RENDER_STATE, OUTPUT, QUANTIZE, DIGIMARC,
        RENDER_STATE
    }

    /**
     * Kept because values() returns a new array on each call; run indexes this one once per
     * instruction.
     */
    private static final Op[] OPS = Op.values();

    @NotNull
    private final Sleng sleng;

    public SlengCodeInterpreter(@NotNull Sleng sleng) {
        // The target of every decoded call; the interpreter keeps no other state.
        this.sleng = sleng;
    }

    /**
     * Runs the instructions up to the end of the stream.
     *
     * @throws IOException if the stream fails, ends inside an instruction or holds an unknown opcode
     */
    public void run(@NotNull InputStream stream) throws IOException, ImageAccessException {
        // run does not close this wrapper or the stream, so the caller still owns stream.
        DataInputStream in = new DataInputStream(stream);
        // read returns one byte as 0..255, or -1 at end of stream. A stream that ends exactly
        // between instructions finishes normally; one that ends inside an instruction's operands
        // surfaces as an EOFException from the DataInput read.
        for (int opcode = in.read(); opcode != -1; opcode = in.read()) {
            // No lower-bound check is needed, because read gives no negative value other than -1.
            // With 49 opcodes, any byte of 49 or more is rejected.
            if (opcode >= OPS.length) {
                throw new IOException("Unknown sleng opcode " + opcode);
            }
            // Each instruction runs as soon as it is decoded, so when a later opcode is bad, the
            // earlier instructions have already acted on the Sleng.
            execute(OPS[opcode], in);
        }
    }

    /**
     * Java evaluates method arguments left to right, so the order of the read calls inside each
     * call is the wire order of the operands. Swapping two arguments of the same type, such as the
     * width and height ints, silently changes the format.
     */
    private void execute(Op op, DataInputStream in) throws IOException, ImageAccessException {
        switch (op) {
            case OPEN_IMAGE:
                sleng.openImage(in.readUTF(), in.readBoolean());
                break;
            case OPEN_SOLID:
                sleng.openSolid(in.readInt(), in.readInt(), new ColorSpec(color(in), string(in).orNull()));
                break;
            case OPEN_SVG:
                // The SVG bytes sit between the id string and the two scale doubles.
                sleng.openSvg(in.readInt(), in.readInt(), in.readUTF(), bytes(in), in.readDouble(), in.readDouble());
                break;
            case OPEN_FXG:
                sleng.openFxg(in.readUTF(), in.readUTF(), in.readInt(), in.readInt(), value(in, ColorSpaceEnum.class));
                break;
            case DUPLICATE:
                sleng.duplicate();
                break;
            case DISPOSE_LAYER:
                sleng.disposeLayer();
                break;
            case MERGE:
                sleng.merge(value(in, MergeOrderEnum.class), value(in, BlendModeEnum.class), in.readBoolean());
                break;
            case MASK:
                sleng.mask(in.readBoolean());
                break;
            case ADD_HOT_SPOT:
                sleng.addHotSpot(new HotSpot(in.readUTF(), new Rect(in.readDouble(), in.readDouble(), in.readDouble(),
                                                                    in.readDouble())));
                break;
            case SET_FILL_COLOR:
                sleng.setFillColor(color(in));
                break;
            case SET_BUFFER_OFFSET:
                sleng.setBufferOffset(in.readDouble(), in.readDouble());
                break;
            case MOVE:
                sleng.move(in.readDouble(), in.readDouble());
                break;
            case CROP:
                sleng.crop(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readBoolean());
                break;
            case CROP_TO_CONTENT:
                sleng.cropToContent();
                break;
            case SCALE:
                sleng.scale(in.readDouble(), in.readDouble(), value(in, ResamplingModeEnum.class), in.readDouble());
                break;
            case ROTATE:
                sleng.rotate(in.readDouble(), value(in, ResamplingModeEnum.class));
                break;
            case AFFINE:
                sleng.affine(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(),
                             in.readDouble(), value(in, ResamplingModeEnum.class));
                break;
            case PERSPECTIVE: {
                List<Location> points = new ArrayList<Location>(4);
                for (int i = 0; i < 4; i++) {
                    // Each corner is an x double followed by a y double, so the four corners take
                    // 64 bytes.
                    points.add(new Location(in.readDouble(), in.readDouble()));
                }
                sleng.perspective(new PerspectiveQuad(points), in.readUTF(), in.readBoolean());
                break;
            }
            case EXTRACT_ALPHA:
                sleng.extractAlpha();
                break;
            case REMOVE_ALPHA:
                sleng.removeAlpha();
                break;
            case BLUR:
                sleng.blur(in.readDouble());
                break;
            case ADD_NOISE:
                sleng.addNoise(in.readInt(), value(in, NoiseDistributionEnum.class), in.readBoolean());
                break;
            case DILATE:
                sleng.dilate(in.readDouble());
                break;
            case DILATE_MASK:
                sleng.dilateMask(in.readDouble(), in.readBoolean());
                break;
            case SHARPEN:
                sleng.sharpen(in.readDouble());
                break;
            case UNSHARP_MASK:
                sleng.unsharpMask(in.readDouble(), in.readDouble(), in.readDouble(), in.readBoolean(), in.readBoolean());
                break;
            case BLUR_SHARPEN:
                sleng.blurSharpen(in.readDouble());
                break;
            case COLOR_BALANCE:
                sleng.colorBalance(in.readDouble(), in.readDouble(), in.readDouble(), in.readBoolean());
                break;
            case COLORIZE2:
                sleng.colorize2(color(in));
                break;
            case COLORIZE:
                sleng.colorize(color(in), in.readBoolean(), in.readDouble());
                break;
            case BRIGHTNESS_CONTRAST:
                sleng.brightnessContrast(in.readDouble(), in.readDouble());
                break;
            case CONTRAST:
                sleng.contrast(in.readDouble());
                break;
            case HLS:
                sleng.hls(in.readDouble(), in.readDouble(), in.readDouble());
                break;
            case OPACITY:
                sleng.opacity(in.readDouble());
                break;
            case INVERT:
                sleng.invert(value(in, CompEnum.class));
                break;
            case CLIP:
                sleng.clip(in.readUTF(), in.readBoolean(), in.readDouble(), in.readDouble());
                break;
            case CLIP_NAMED_PATH:
                // The path names come before the invert flag.
                sleng.clipNamedPath(namedPaths(in), in.readBoolean());
                break;
            case CROP_NAMED_PATH:
                sleng.cropNamedPath(namedPaths(in));
                break;
            case SET_PROFILE:
                sleng.setProfile(in.readUTF());
                break;
            case ASSOCIATE_PROFILE:
                sleng.associateProfile();
                break;
            case COLOR_CONVERT_PROFILE:
                sleng.colorConvert(in.readUTF(), new ColorConvertOptions(value(in, RenderIntentEnum.class),
                                                                         in.readBoolean(), in.readBoolean()));
                break;
            case COLOR_CONVERT_SPACE:
                sleng.colorConvert(value(in, ColorSpaceEnum.class));
                break;
            case SET_RESOLUTION:
                sleng.setResolution(in.readDouble());
                break;
            case CACHE:
                sleng.cache(bytes(in), value(in, CacheStorageEnum.class), in.readBoolean());
                break;
            case IR_APPLY_RENDER_STATE:
                // Two optional strings bracket the size: selectedObject comes right after the id,
                // and camera after width and height. The mask option is decoded inline because
                // string handles only strings.
                sleng.irApplyRenderState(in.readInt(), string(in), in.readDouble(), in.readDouble(), string(in),
                                         in.readBoolean() ? Option.some(value(in, RenderMaskEnum.class))
                                                          : Option.<RenderMaskEnum>none());
                break;
            case OUTPUT:
                sleng.output(new ViewProps(in.readUTF()), in.readInt(), value(in, JpegProgressiveScanEnum.class),
                             in.readBoolean());
                break;
            case QUANTIZE:
                sleng.quantize(new QuantizeSpec(in.readInt(), in.readBoolean()));
                break;
            case DIGIMARC:
                // Three operands: the id int, then the info string and int.
                sleng.digimarc(new DigimarcId(in.readInt()), new DigimarcInfo(in.readUTF(), in.readInt()));
                break;
            case RENDER_STATE:
                sleng.renderState(in.readInt(), string(in));
                break;
            // Not reached while every Op has a case. A constant added without a case fails here
            // with AssertionError, instead of skipping its operands and throwing the stream out of
            // step.
            default:
                throw new AssertionError(op);
        }
    }

    /**
     * Reads one unsigned byte, so only enums with at most 256 constants can be encoded. For
     * example, ordinal 2 of ResamplingModeEnum gives BICUBIC, and ordinal 4 throws IOException
     * because that enum has four constants.
     */
    private static <E extends Enum<E>> E value(DataInputStream in, Class<E> type) throws IOException {
        int ordinal = in.readUnsignedByte();
        E[] values = type.getEnumConstants();
        if (ordinal >= values.length) {
            throw new IOException("No " + type.getSimpleName() + " with ordinal " + ordinal);
        }
        return values[ordinal];
    }

    /**
     * The colour space comes first because it fixes how many float components follow. A space with
     * three components takes 1 + 3*4 + 4 = 17 bytes, counting the alpha float.
     */
    private static Color color(DataInputStream in) throws IOException {
        ColorSpaceEnum colorSpace = value(in, ColorSpaceEnum.class);
        float[] comps = new float[colorSpace.getComponentCount()];
        for (int i = 0; i < comps.length; i++) {
            comps[i] = in.readFloat();
        }
        return Color.color(colorSpace, comps, in.readFloat());
    }

    private static Option<String> string(DataInputStream in) throws IOException {
        // A false flag gives none and reads nothing more. A true flag is followed by a writeUTF
        // string, whose 2-byte length prefix limits it to 65535 encoded bytes.
        return in.readBoolean() ? Option.some(in.readUTF()) : Option.<String>none();
    }

    private static byte[] bytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        // A negative length is rejected before anything is allocated, as an EOFException so that
        // it stays an IOException. A length of zero gives an empty array.
        if (length < 0) {
            throw new EOFException("Negative length " + length);
        }
        byte[] data = new byte[length];
        // readFully throws EOFException if fewer than length bytes remain, for example a length of
        // 10 with 6 bytes left.
        in.readFully(data);
        return data;
    }

    private static NamedPaths namedPaths(DataInputStream in) throws IOException {
        // A count of 0 gives an empty NamedPaths. A negative count makes the ArrayList constructor
        // throw IllegalArgumentException.
        int count = in.readInt();
        List<String> names = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            names.add(in.readUTF());
        }
        return new NamedPaths(names);
    }
}
