package com.weldezo.is.sleng;

/**
 * Resampling filters of scaling and transforms.
 */
public enum ResamplingModeEnum {
    NEAREST,
    BILINEAR,
    BICUBIC,
    TRILINEAR
}
