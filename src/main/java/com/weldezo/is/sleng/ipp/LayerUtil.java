package com.weldezo.is.sleng.ipp;

/**
 * IPP resampling types, indexed by ResamplingModeEnum ordinal (nearest, bilinear, bicubic, trilinear).
 */
final class LayerUtil {
    static final int[] IPP_RESAMPLE_TYPE_MAP = { 0x40000, 0x40001, 0x40002, 0x40003 };

    private LayerUtil() {
    }
}
