/*
 * Lists the IPP property ids this client uses, and finds the constant for an id received from the
 * server.
 */
package com.weldezo.is.sleng.ipp;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The IPP properties the client reads or sends, with their wire ids.
 */
public enum IppPropEnum {
    // image properties (ReqImageProps, view props)
    IMAGE_WIDTH(0x10100),
    IMAGE_HEIGHT(0x10101),
    IMAGE_X_DPI(0x10102),
    IMAGE_Y_DPI(0x10103),
    IMAGE_PIXEL_TYPE(0x10105),
    IMAGE_FILE_FORMAT(0x10106),
    IMAGE_HAS_ALPHA(0x1010B),
    HAS_EMBEDDED_COLOR_PROFILE(0x1011F),
    COLOR_PROFILE_DESCRIPTION(0x10121),
    COLOR_PROFILE_SIGNATURE(0x10123),
    COLOR_PROFILE_FILENAME(0x10124),
    COLOR_PROFILE_URI(0x10125),
    HAS_EMBEDDED_PHOTOSHOP_PATHS(0x10127),
    HAS_EMBEDDED_XMP_DATA(0x10128),
    IMAGE_FILE_SIZE(0x10503),
    // view creation properties
    IMAGE_FORMAT(0x20100),
    COLOR_MODEL(0x20101),
    DO_ALPHA(0x20102),
    SVG_DOCUMENT(0x20103),
    X_SCALE(0x20104),
    Y_SCALE(0x20105),
    // output properties (view and save)
    OUTPUT_FORMAT(0x20200),
    JPEG_SIZE(0x20201),
    JPEG_PROGRESSIVE_SCAN(0x20202),
    COLORMAPPED(0x20203),
    DIGIMARC_ID(0x20204),
    DIGIMARC_INFO(0x20205),
    QUANTIZE_COLORS(0x20206),
    QUANTIZE_DITHER(0x20207),
    RENDER_STATE_ID(0x20208);

    /**
     * Built once, when the enum class initialises. All ids are distinct, so each id maps to
     * exactly one constant.
     */
    private static final Map<Integer, IppPropEnum> BY_ID = new HashMap<Integer, IppPropEnum>();

    static {
        // The constants are already constructed when this static block runs, because enum
        // constants are initialised first, so values() is complete here.
        for (IppPropEnum prop : values()) {
            BY_ID.put(prop.id, prop);
        }
    }

    private final int id;

    IppPropEnum(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    @Nullable
    public static IppPropEnum forId(int id) {
        // Returns null for an id not listed here, so callers must check the result before using
        // it.
        return BY_ID.get(id);
    }
}
