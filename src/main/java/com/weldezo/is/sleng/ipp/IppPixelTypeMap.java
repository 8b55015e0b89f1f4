package com.weldezo.is.sleng.ipp;

import com.weldezo.is.sleng.ColorSpaceEnum;

import org.jetbrains.annotations.NotNull;

/**
 * The IPP pixel type a view of a colour space is created with.
 */
final class IppPixelTypeMap {
    private IppPixelTypeMap() {
    }

    static int slengToIpp(@NotNull ColorSpaceEnum colorSpace) {
        return IppColorSpaceMap.slengToPixelType(colorSpace);
    }
}
