/*
 * Converts between IPP pixel types and colour spaces by offsetting from the first pixel type, so
 * the mapping follows the declaration order of ColorSpaceEnum.
 */
package com.weldezo.is.sleng.ipp;

import com.weldezo.is.ipp.messages.IppProp;
import com.weldezo.is.ipp.messages.IppPropInt;
import com.weldezo.is.sleng.ColorSpaceEnum;

import org.jetbrains.annotations.NotNull;

/**
 * IPP pixel types and the sleng colour spaces: 0x20001 + the colour space's ordinal.
 */
public final class IppColorSpaceMap {
    private static final int FIRST_PIXEL_TYPE = 0x20001;

    private IppColorSpaceMap() {
    }

    @NotNull
    public static ColorSpaceEnum pixelTypeToSleng(int pixelType) {
        // For example, 0x20003 gives index 2, which is the third constant; a type below 0x20001 or
        // past the last constant is rejected.
        int index = pixelType - FIRST_PIXEL_TYPE;
        if (index < 0 || index >= ColorSpaceEnum.values().length) {
            throw new IllegalArgumentException("Unknown IPP pixel type 0x" + Integer.toHexString(pixelType));
        }
        return ColorSpaceEnum.values()[index];
    }

    @NotNull
    public static ColorSpaceEnum pixelTypeToSleng(@NotNull IppProp pixelType) {
        // The prop must hold an int value, or the cast fails with a ClassCastException.
        return pixelTypeToSleng(((IppPropInt) pixelType).value());
    }

    public static int slengToPixelType(@NotNull ColorSpaceEnum colorSpace) {
        return FIRST_PIXEL_TYPE + colorSpace.ordinal();
    }
}
